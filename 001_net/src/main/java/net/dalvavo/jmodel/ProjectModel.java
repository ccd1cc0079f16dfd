package net.dalvavo.jmodel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.model.ModelChangeListener;
import net.dalvavo.golf.model.ModelElementEvent;
import net.dalvavo.golf.model.ModelListener;
import net.dalvavo.golf.model.ModelListenerList;

import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * A project as the application sees it: the document holding its model (root and
 * domainProvider name the same document as modelEvent) and the property changes the views follow,
 * "isLoadedPrj" among them. The project model the application shares (getInstance) also keeps
 * the recent-file lists: recent projects with the diagrams open in them, recent templates of each
 * kind and recent external tools.
 */
public class ProjectModel extends ProjectAccessor {

    /** Extension of project files, with the leading dot. */
    public static final String PROJECT_EXTENSION = ProjectFiles.EXTENSION;

    private static ProjectModel instance;

    /** The document of this project. */
    public final ModelEvent root;

    /** The document of this project; its editing domain is the project's. */
    public final ModelEvent domainProvider;

    /** The document of this project, as the filter of its elements. */
    public final ModelEvent filter;

    /** The document of this project, as the session the commands edit in. */
    public final ModelEvent session;

    /** The document of this project, as the session the mind map commands edit in. */
    public final ModelEvent editingSession;

    /** The document of this project, as the runner of its transactions. */
    public final ModelEvent transactions;

    /** The project's document, as the provider of its editing domain. */
    public final ModelEvent editingDomainProvider;

    /** The listeners to the changes of the project's document; each change of it reaches them. */
    public final ModelListenerList listenerList = new ModelListenerList();

    private final ProjectRoot projectRoot;

    private final RecentList recentFiles = new RecentList();

    private final List<String> recentOpenedDiagrams = new ArrayList<String>();

    private final RecentList recentProjectTemplates = new RecentList();

    private final RecentList recentMindMapTemplates = new RecentList();

    private final RecentList recentActivityTemplates = new RecentList();

    private final RecentList recentFlowchartTemplates = new RecentList();

    private final RecentList recentDataflowTemplates = new RecentList();

    private final RecentList recentTools = new RecentList();

    /**
     * A project whose document is still empty; opening a file fills it.
     */
    public ProjectModel() {
        this(new ModelEvent());
    }

    /**
     * A new project whose content is the given model.
     */
    public ProjectModel(ModelRoot model) {
        this(new ModelEvent(model));
    }

    /**
     * The project of an existing document.
     */
    public ProjectModel(ModelEvent document) {
        super(document);
        this.root = document;
        this.domainProvider = document;
        this.filter = document;
        this.session = document;
        this.editingSession = document;
        this.editingDomainProvider = document;
        this.transactions = document;
        document.addListener(new ModelChangeListener() {
            @Override
            public void onElementChanged(ModelElementEvent event) {
                for (ModelListener listener : listenerList.getListeners(ModelListener.class)) {
                    listener.onElementChanged(event);
                }
            }
        });
        this.projectRoot = new ProjectRoot(document);
        if (document.project == null) {
            document.project = this;
        }
    }

    /**
     * True when the command stack of the project's editing domain has a change to redo.
     */
    public boolean canRedo() {
        EditingDomain domain = root.getDomain();
        return domain != null && domain.getCommandStack().canRedo();
    }

    /**
     * The project model the application shares between its views.
     */
    public static synchronized ProjectModel getInstance() {
        if (instance == null) {
            instance = new ProjectModel();
        }
        return instance;
    }

    /**
     * True when the name ends with a project file extension.
     */
    public static boolean hasProjectExtension(String fileName) {
        return ProjectFiles.isProjectFile(fileName);
    }

    /** The project's transaction context, as getContext. */
    public Context getCurrentSession() {
        return getContext();
    }

    /** This project, which is its own accessor; for the shared project model, the one open. */
    public ProjectAccessor getProjectAccessor() {
        return open();
    }

    /** The transaction context of this project; for the shared project model, the open one's. */
    @Override
    public Context getContext() {
        return open() == this ? super.getContext() : open().getContext();
    }

    @Override
    public State getState() {
        return open() == this ? super.getState() : open().getState();
    }

    @Override
    public ProjectModel getProjectModel() {
        return open();
    }

    /** This project; for the shared project model (getInstance), the project currently open. */
    private ProjectModel open() {
        ProjectModel current = this == instance ? getCurrentProject() : null;
        return current != null ? current : this;
    }

    /**
     * Opens the project file into the project's document.
     */
    public void open(String path) throws IOException {
        modelEvent.open(path);
    }

    public void setLoading(boolean loading) {
        modelEvent.setLoading(loading);
    }

    /** Where the property changes of the project come from. */
    public java.beans.PropertyChangeSupport getEventSource() {
        return getChangeSupport();
    }

    /** Makes the file the project's file (its document's name). */
    public void setPath(String path) {
        modelEvent.setName(path);
    }

    /**
     * The options the project file is read with; see ModelEvent.setLoadOptions.
     */
    public void setLoadOptions(java.util.Map<?, ?> options) {
        modelEvent.setLoadOptions(options);
    }

    public void setLoadListener(ModelLoadListener loadListener) {
        modelEvent.setLoadListener(loadListener);
    }

    public void beginTransaction() {
        modelEvent.beginTransaction();
    }

    public void endTransaction() {
        modelEvent.endTransaction();
    }

    /**
     * The root of this project. The shared project model (getInstance) answers with the root of
     * the project currently open, so that what follows it sees the loaded project's domain.
     */
    public ProjectRoot getRoot() {
        return open() == this ? projectRoot : open().getRoot();
    }

    /**
     * The project, while its document holds a model. The shared project model (getInstance)
     * answers with the project currently open, as getRoot does.
     */
    @Override
    public ProjectAccessor getProject() {
        return open() == this ? super.getProject() : open().getProject();
    }

    /**
     * The project whose model was loaded or created last, or null while none is.
     */
    public ProjectModel getCurrentProject() {
        ModelRoot current = ModelRoot.current;
        return current == null || current.document == null ? null : current.document.project;
    }

    /**
     * The diagrams held by the project's document.
     */
    public Iterator<Diagram> getDiagrams() {
        List<Diagram> diagrams = new ArrayList<Diagram>();
        for (Object element : modelEvent.getElements()) {
            if (element instanceof Diagram) {
                diagrams.add((Diagram) element);
            }
        }
        return diagrams.iterator();
    }

    /**
     * Takes the model root from the document again, for example after a template was read into
     * it, and tells the listeners.
     */
    public void refresh() {
        ModelRoot old = modelEvent.getRoot();
        modelEvent.resolveRoot();
        getChangeSupport().firePropertyChange("root", old, modelEvent.getRoot());
    }

    /**
     * Passes the changes made since the last update on to the document's listeners.
     */
    public void updateModel() {
        modelEvent.setEventNotification(true);
        getChangeSupport().firePropertyChange("model", null, modelEvent);
    }

    public void fireBooleanChange(String propertyName, boolean oldValue, boolean newValue) {
        getChangeSupport().firePropertyChange(propertyName, oldValue, newValue);
    }

    // ----------------------------------------------------------------- recent projects

    /**
     * Appends projects with the diagrams open in each, in the order given (most recent first).
     * Empty names and projects already listed are skipped.
     */
    public void addRecentFiles(List<String> files, List<String> openedDiagrams) {
        for (int i = 0; i < files.size(); i++) {
            String file = files.get(i);
            if (file == null || file.isEmpty() || recentFiles.entries.contains(file)
                    || recentFiles.entries.size() >= recentFiles.limit) {
                continue;
            }
            recentFiles.entries.add(file);
            recentOpenedDiagrams.add(i < openedDiagrams.size() && openedDiagrams.get(i) != null
                    ? openedDiagrams.get(i) : "");
        }
        getChangeSupport().firePropertyChange("recentFiles", null, getRecentFiles());
    }

    public void setRecentFileNumber(int number) {
        recentFiles.setLimit(number);
        while (recentOpenedDiagrams.size() > recentFiles.entries.size()) {
            recentOpenedDiagrams.remove(recentOpenedDiagrams.size() - 1);
        }
    }

    public List<String> getRecentFiles() {
        return Collections.unmodifiableList(recentFiles.entries);
    }

    /**
     * The diagrams open in each recent project, in step with getRecentFiles.
     */
    public List<String> getRecentOpenedDiagrams() {
        return Collections.unmodifiableList(recentOpenedDiagrams);
    }

    /**
     * Drops the recent projects whose files are gone.
     */
    public void removeInvalidRecentFiles() {
        for (int i = recentFiles.entries.size() - 1; i >= 0; i--) {
            if (!new File(recentFiles.entries.get(i)).isFile()) {
                recentFiles.entries.remove(i);
                recentOpenedDiagrams.remove(i);
            }
        }
    }

    // ----------------------------------------------------------------- recent templates

    /**
     * Lists the project templates found in the template folder.
     */
    public void addDefaultTemplateProjectFiles() {
        File folder = new File(System.getProperty("user.dir"), "template" + File.separator + "project");
        File[] files = folder.listFiles((dir, name) -> ProjectFiles.isProjectFile(name));
        if (files == null) {
            return;
        }
        for (File file : files) {
            recentProjectTemplates.add(file.getAbsolutePath());
        }
    }

    public void addRecentTemplateProjectFile(String path) {
        recentProjectTemplates.add(path);
    }

    public void addRecentTemplateMmFile(String path) {
        recentMindMapTemplates.add(path);
    }

    public void addRecentTemplateActivityFile(String path) {
        recentActivityTemplates.add(path);
    }

    public void addRecentTemplateFlowchartFile(String path) {
        recentFlowchartTemplates.add(path);
    }

    public void addRecentTemplateDataflowFile(String path) {
        recentDataflowTemplates.add(path);
    }

    public void setRecentTemplateProjectFileNumber(int number) {
        recentProjectTemplates.setLimit(number);
    }

    public void setRecentTemplateMmFileNumber(int number) {
        recentMindMapTemplates.setLimit(number);
    }

    public void setRecentTemplateActivityFileNumber(int number) {
        recentActivityTemplates.setLimit(number);
    }

    public void setRecentTemplateFlowchartFileNumber(int number) {
        recentFlowchartTemplates.setLimit(number);
    }

    public void setRecentTemplateDataflowFileNumber(int number) {
        recentDataflowTemplates.setLimit(number);
    }

    public List<String> getRecentProjectTemplates() {
        return recentProjectTemplates.view();
    }

    public List<String> getRecentMindMapTemplates() {
        return recentMindMapTemplates.view();
    }

    public List<String> getRecentActivityTemplates() {
        return recentActivityTemplates.view();
    }

    public List<String> getRecentFlowchartTemplates() {
        return recentFlowchartTemplates.view();
    }

    public void removeInvalidRecentProjectTemplates() {
        recentProjectTemplates.removeMissingFiles();
    }

    public void removeInvalidRecentMindMapTemplates() {
        recentMindMapTemplates.removeMissingFiles();
    }

    public void removeInvalidRecentActivityTemplates() {
        recentActivityTemplates.removeMissingFiles();
    }

    public void removeInvalidRecentFlowchartTemplates() {
        recentFlowchartTemplates.removeMissingFiles();
    }

    // ----------------------------------------------------------------- recent external tools

    /**
     * Lists the external tools the model settings name under "external.tools.default" (paths
     * separated by the path separator).
     */
    public void addDefaultExternalTools() {
        String tools = ModelDefaults.get("external.tools.default");
        if (tools == null) {
            return;
        }
        for (String tool : tools.split(File.pathSeparator)) {
            if (!tool.trim().isEmpty()) {
                recentTools.add(tool.trim());
            }
        }
    }

    public void addRecentExternalTool(String path) {
        recentTools.add(path);
    }

    /**
     * Drops the recent tools whose programs are gone.
     */
    public void refreshRecentTools() {
        recentTools.removeMissingFiles();
    }

    public List<String> getRecentTools() {
        return recentTools.view();
    }

    /**
     * A most-recent-first list of paths with a maximum length.
     */
    private static final class RecentList {
        private final List<String> entries = new ArrayList<String>();

        private int limit = Integer.MAX_VALUE;

        /**
         * Puts the path at the top, removing an earlier entry of it and the entries beyond the
         * limit.
         */
        void add(String path) {
            if (path == null || path.isEmpty()) {
                return;
            }
            entries.remove(path);
            entries.add(0, path);
            trim();
        }

        void setLimit(int limit) {
            this.limit = Math.max(0, limit);
            trim();
        }

        void removeMissingFiles() {
            entries.removeIf(path -> !new File(path).exists());
        }

        List<String> view() {
            return Collections.unmodifiableList(entries);
        }

        private void trim() {
            while (entries.size() > limit) {
                entries.remove(entries.size() - 1);
            }
        }
    }
}
