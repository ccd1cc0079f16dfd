package net.dalvavo.jmodel;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * An open project as the views and commands reach it: its document (modelTransaction names the
 * same document as modelEvent), its transaction context and the property changes its actions
 * follow.
 */
public class ProjectAccessor extends ProjectDocument implements ProjectNode {

    /** The project's document, through which its transactions run. */
    public final ModelEvent modelTransaction;

    /** The project's transaction context. */
    public final TransactionContext transactionContext;

    /** The same as transactionContext: where the commands' transactions run. */
    public final TransactionContext transaction;

    /** The project's document, as the provider of its editing domain. */
    public final ModelEvent domainProvider;

    /** The project's document, as the manager of its model. */
    public final ModelEvent modelManager;

    /** The adapter factory the views of the project adapt its elements with; null until one is set. */
    public org.eclipse.emf.common.notify.AdapterFactory adapterFactory;

    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    public final Context context;

    /** The project's document, as the filter the relation commands check elements with. */
    public final ModelEvent modelEditor;

    private final State state;

    public ProjectAccessor(ModelEvent document) {
        super(document);
        this.modelEditor = document;
        this.state = new State(document);
        this.modelTransaction = document;
        this.domainProvider = document;
        this.modelManager = document;
        this.context = new Context(this);
        this.transactionContext = context.transaction;
        this.transaction = context.transaction;
    }

    /** The project's state as the relation commands read it. */
    public State getState() {
        return state;
    }

    /**
     * The project's state: its document as the element filter commands run against.
     */
    public static final class State {
        /** The project's document, as the filter of the elements that belong to the project. */
        public final net.dalvavo.jomt.jutil.ElementFilter context;

        State(net.dalvavo.jomt.jutil.ElementFilter context) {
            this.context = context;
        }
    }

    /**
     * The project's transaction context.
     */
    public Context getContext() {
        return context;
    }

    /** The project's transaction context, as getContext. */
    public Context getProjectContext() {
        return getContext();
    }

    /** The project's transaction context, as getContext. */
    public Context getSession() {
        return getContext();
    }

    /** The project's transaction context, as getContext. */
    public Context getModelAccess() {
        return getContext();
    }

    /** The project's transaction context, as getContext. */
    public Context getModelContext() {
        return getContext();
    }

    /**
     * The project model of this project: itself when it is one, else the one made for its
     * document.
     */
    public ProjectModel getProjectModel() {
        return this instanceof ProjectModel ? (ProjectModel) this : model.project;
    }

    /**
     * The project, while its document holds a model; null before anything is loaded.
     */
    public ProjectAccessor getProject() {
        return model.getRootElement() == null ? null : this;
    }

    /**
     * Tells the listeners that a flag setting of the project changed.
     */
    public void notifyFlag(String key, boolean oldValue, Boolean newValue) {
        changeSupport.firePropertyChange(key, (Object) oldValue, (Object) newValue);
    }

    /**
     * Passes the changes made so far on and tells the listeners the project was refreshed.
     */
    public void refresh() {
        model.setEventNotification(true);
        changeSupport.firePropertyChange("refresh", false, true);
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    public PropertyChangeSupport getChangeSupport() {
        return changeSupport;
    }

    /** The same as getProjectModel. */
    public ProjectModel getCurrentModel() {
        return getProjectModel();
    }

    /** The same as getProjectModel: the holder of the project's editing domain. */
    public ProjectModel getEditingContext() {
        return getProjectModel();
    }

    /** The names of the mind map templates, in menu order. */
    public java.util.List<String> mindmapTemplateNames() {
        java.util.List<String> names = new java.util.ArrayList<String>();
        for (MindmapTemplate template : MindmapTemplate.getAll()) {
            names.add(template.getName());
        }
        return names;
    }

    /** The names of the activity templates used lately: their file names without the extension. */
    public java.util.List<String> activityTemplateNames() {
        java.util.List<String> names = new java.util.ArrayList<String>();
        for (String path : getProjectModel().getRecentActivityTemplates()) {
            String name = new java.io.File(path).getName();
            int dot = name.lastIndexOf('.');
            names.add(dot > 0 ? name.substring(0, dot) : name);
        }
        return names;
    }

    /**
     * The transaction side of one project.
     */
    public static class Context extends ProjectSession {

        private static final String DEFAULT_FONT_KEY = "defaultFont";

        /** Transactions of the project run through this. */
        public final TransactionContext transaction;

        /** The same as transaction. */
        public final TransactionContext transactionContext;

        /** The project's document. */
        public final ModelEvent transactions;

        /** The project's document. */
        public final ModelEvent modelTransaction;

        /** The project's document. */
        public final ModelEvent elementFilter;

        /** The project's document. */
        public final ModelEvent document;

        /**
         * The project's default font in serialized form, kept in step with its font preferences;
         * null until one is set or saved.
         */
        public String defaultFont;

        private final ProjectAccessor project;

        Context(ProjectAccessor project) {
            this.project = project;
            DefaultTransactionContext defaultContext = new DefaultTransactionContext(project.model);
            if (project instanceof ProjectModel) {
                defaultContext.setModel((ProjectModel) project);
            }
            this.transaction = defaultContext;
            this.transactionContext = defaultContext;
            this.transactions = project.model;
            this.modelTransaction = project.model;
            this.elementFilter = project.model;
            this.document = project.model;
            this.defaultFont = state().get(DEFAULT_FONT_KEY, null);
        }

        /**
         * Keeps the context's state (its default font) in the user's preferences, where the next
         * context starts from.
         */
        public void saveState() {
            Preferences state = state();
            if (defaultFont == null) {
                state.remove(DEFAULT_FONT_KEY);
            } else {
                state.put(DEFAULT_FONT_KEY, defaultFont);
            }
            try {
                state.flush();
            } catch (BackingStoreException e) {
                throw new IllegalStateException("The project state could not be saved", e);
            }
        }

        private static Preferences state() {
            return Preferences.userNodeForPackage(ProjectAccessor.class).node("context");
        }

        /**
         * Passes the changes collected in the document on to its listeners.
         */
        public void flush() {
            project.model.setEventNotification(true);
        }

        // ------------------------------------------------------------- the session's transactions, run by its context

        @Override
        public String getName() {
            return transaction.getName();
        }

        @Override
        public org.eclipse.emf.edit.domain.EditingDomain getDomain() {
            return transaction.getDomain();
        }

        @Override
        public Object getRoot() {
            return transaction.getRoot();
        }

        @Override
        public void beginTransaction() {
            transaction.beginTransaction();
        }

        @Override
        public void beginUndoTransaction() {
            transaction.beginUndoTransaction();
        }

        @Override
        public void endTransaction() {
            transaction.endTransaction();
        }

        @Override
        public void commitTransaction() {
            transaction.commitTransaction();
        }

        @Override
        public boolean commit() {
            return transaction.commit();
        }

        @Override
        public void abortTransaction() {
            transaction.abortTransaction();
        }

        @Override
        public boolean isInTransaction() {
            return transaction.isInTransaction();
        }

        @Override
        public java.util.Iterator<?> elementIterator() {
            return transaction.elementIterator();
        }

        @Override
        public void add(org.eclipse.emf.ecore.EObject object) {
            transaction.add(object);
        }

        @Override
        public boolean isRegistered(org.eclipse.emf.ecore.EObject object) {
            return transaction.isRegistered(object);
        }
    }

    /** Listens to one property of the project's document, such as "modified" or "name". */
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        model.addPropertyChangeListener(propertyName, listener);
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        model.removePropertyChangeListener(propertyName, listener);
    }

    /** The project model of this project: the same as {@link #getProjectModel()}. */
    public ProjectModel getModel() {
        return getProjectModel();
    }

    /** True when the command stack of the project's editing domain has a change to redo. */
    public boolean canRedo() {
        org.eclipse.emf.edit.domain.EditingDomain domain = modelTransaction.getDomain();
        return domain != null && domain.getCommandStack().canRedo();
    }

    /** Redoes the last undone change of the project's editing domain. */
    public void redo() {
        org.eclipse.emf.edit.domain.EditingDomain domain = modelTransaction.getDomain();
        if (domain != null) {
            domain.getCommandStack().redo();
        }
    }
}
