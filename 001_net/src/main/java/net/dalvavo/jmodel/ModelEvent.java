package net.dalvavo.jmodel;

import net.dalvavo.golf.model.DocumentModel;
import net.dalvavo.golf.model.ModelAdapter;
import net.dalvavo.golf.model.ModelSession;
import net.dalvavo.golf.model.ModelHandle;
import java.awt.Component;
import java.beans.PropertyChangeListener;
import javax.swing.tree.TreeModel;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import net.dalvavo.golf.model.ModelChangeListener;
import net.dalvavo.golf.model.ModelElementEvent;
import net.dalvavo.golf.model.ModelStore;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.golf.model.TransactionManager;
import net.dalvavo.jomt.jutil.ElementFilter;
import net.dalvavo.notation.NotationPackage;
import net.dalvavo.notation.mindmap.MMNotationPackage;
import net.dalvavo.project.FacetUtil;

import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EContentAdapter;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.ComposedAdapterFactory;
import org.eclipse.emf.edit.provider.ReflectiveItemProviderAdapterFactory;
import org.eclipse.emf.transaction.RollbackException;
import org.eclipse.emf.transaction.Transaction;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.impl.InternalTransactionalEditingDomain;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.resource.UMLResource;
import org.eclipse.uml2.uml.internal.resource.UMLResourceFactoryImpl;
import org.eclipse.uml2.uml.resources.util.UMLResourcesUtil;

/**
 * The document of one open project: the transactional editing domain whose resource set holds
 * the project file, that file's name, its modified state, and the transactions commands run in. The
 * project file is an XMI resource holding the UML model and the diagrams beside it. Changes made
 * inside the resource set mark the document modified and, when event notification is on, are
 * passed to the registered change listeners once the outermost transaction ends.
 */
public class ModelEvent extends ProjectSession implements ElementFilter, ModelAdapter, ModelStore, ModelTransaction, TransactionManager, ModelSession, ModelHandle, ModelCollection, DocumentModel {

    /** Name of a document that has never been saved. */
    private static final String UNTITLED = "no_title";

    /** Annotation source under which the model version is kept on the root model. */
    private static final String VERSION_SOURCE = "net.dalvavo.jmodel.version";

    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    private final List<ModelChangeListener> listeners = new CopyOnWriteArrayList<ModelChangeListener>();

    private final EditingDomain domain;

    private final Set<Object> pendingChanges = new LinkedHashSet<Object>();

    /** The project this document belongs to; set by the first project made for it. */
    ProjectModel project;

    /** True for documents read aside (previews, comparisons); they never become current. */
    boolean aside;

    private ModelRoot root;

    private ModelLoadListener loadListener;

    /** The options project files are read with, beside those of the resource set. */
    private final Map<Object, Object> loadOptions = new HashMap<Object, Object>();

    private Component view;

    private Object layoutState;

    private String name = UNTITLED;

    private boolean modified;

    private boolean readOnly;

    private boolean loading;

    private boolean interactive = true;

    private boolean eventNotification = true;

    private boolean autoCommit = true;

    private boolean autoUpdate = true;

    private boolean useJob;

    private boolean showProgress;

    private final Deque<Transaction> transactions = new ArrayDeque<Transaction>();

    /** Whether the document was modified when the outermost open transaction began. */
    private boolean modifiedAtBegin;

    public ModelEvent() {
        ResourceSetImpl resourceSet = new ResourceSetImpl();
        // The UML packages, the UML resource factory and the pathmaps of the UML libraries; the
        // whole UMLResourcesUtil.init would also need the older-UML migration support.
        UMLResourcesUtil.initPackageRegistry(resourceSet.getPackageRegistry());
        UMLResourcesUtil.initURIConverterURIMap(resourceSet.getURIConverter().getURIMap());
        resourceSet.setURIResourceMap(new SharedLibraries());
        resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put(UMLResource.FILE_EXTENSION,
                new UMLResourceFactoryImpl());
        resourceSet.getPackageRegistry().put(JmodelPackage.eNS_URI, JmodelPackage.eINSTANCE);
        resourceSet.getPackageRegistry().put(net.dalvavo.project.ProjectPackage.eNS_URI,
                net.dalvavo.project.ProjectPackage.eINSTANCE);
        // the notations of diagrams and mind maps, which a project file may hold
        resourceSet.getPackageRegistry().put(NotationPackage.eNS_URI,
                NotationPackage.eINSTANCE);
        resourceSet.getPackageRegistry().put(MMNotationPackage.eNS_URI,
                MMNotationPackage.eINSTANCE);
        XMIResourceFactoryImpl projectFactory = new ProjectResourceFactory();
        for (String extension : ProjectFiles.getExtensions()) {
            resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put(extension.substring(1),
                    projectFactory);
        }
        resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap()
                .put(ProjectFiles.DIAGRAM_EXTENSION.substring(1), projectFactory);
        TransactionalEditingDomain editingDomain = TransactionalEditingDomain.Factory.INSTANCE
                .createEditingDomain(resourceSet);
        ((AdapterFactoryEditingDomain) editingDomain).setResourceToReadOnlyMap(new HashMap<Resource, Boolean>());
        // No item providers are registered for the UML model, so reflective ones stand for them: they
        // tell the containing feature an add or remove with none given acts on.
        ((ComposedAdapterFactory) ((AdapterFactoryEditingDomain) editingDomain).getAdapterFactory())
                .addAdapterFactory(new ReflectiveItemProviderAdapterFactory());
        domain = editingDomain;
        resourceSet.eAdapters().add(new ChangeTracker());
    }

    /** The element's adapter of the type, as the item providers of the editing domain give it. */
    @Override
    public Object adapt(EObject element, Class<?> type) {
        return ((AdapterFactoryEditingDomain) domain).getAdapterFactory().adapt(element, type);
    }

    /**
     * Creates the document of a new project whose content is the given root's model.
     */
    public ModelEvent(ModelRoot root) {
        this();
        setRoot(root);
    }

    // ----------------------------------------------------------------- element filter

    /**
     * True for model objects held by this document's resource set.
     */
    @Override
    public boolean accepts(Object o) {
        if (!(o instanceof EObject)) {
            return false;
        }
        Resource resource = ((EObject) o).eResource();
        return resource != null && resource.getResourceSet() == getResourceSet();
    }

    @Override
    public <T> List<T> filter(List<T> list) {
        List<T> result = new ArrayList<T>();
        for (T element : list) {
            if (accepts(element)) {
                result.add(element);
            }
        }
        return result;
    }

    // ----------------------------------------------------------------- document state

    public EditingDomain getDomain() {
        return domain;
    }

    private ResourceSet getResourceSet() {
        return domain.getResourceSet();
    }

    /**
     * The absolute path of the project file, or "no_title" before the first save.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        String old = this.name;
        this.name = name == null ? UNTITLED : name;
        Resource resource = getMainResource();
        if (resource != null && ProjectFiles.isProjectFile(this.name)) {
            resource.setURI(URI.createFileURI(new File(this.name).getAbsolutePath()));
        }
        changeSupport.firePropertyChange("name", old, this.name);
        changeSupport.firePropertyChange("documentName", old, this.name);
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        boolean old = this.modified;
        this.modified = modified;
        for (Resource resource : getResourceSet().getResources()) {
            resource.setModified(modified);
        }
        changeSupport.firePropertyChange("modified", old, modified);
    }

    /**
     * True when the document has changes that are not saved yet.
     */
    public boolean isDirty() {
        return modified;
    }

    public void setNeedsSave(boolean needsSave) {
        setModified(needsSave);
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        boolean old = this.readOnly;
        this.readOnly = readOnly;
        changeSupport.firePropertyChange("readOnly", old, readOnly);
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public void setEventNotification(boolean eventNotification) {
        this.eventNotification = eventNotification;
        if (eventNotification && transactions.isEmpty()) {
            flushChanges();
        }
    }

    public void setAutoCommit(boolean autoCommit) {
        this.autoCommit = autoCommit;
        if (autoCommit && transactions.isEmpty()) {
            flushChanges();
        }
    }

    public void setAutoUpdate(boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
    }

    public void setUseJob(boolean useJob) {
        this.useJob = useJob;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public void setLayoutState(Object layoutState) {
        this.layoutState = layoutState;
    }

    public void setLoadListener(ModelLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * Sets the options the project file is read with (resource load options); null for none.
     */
    public void setLoadOptions(Map<?, ?> options) {
        loadOptions.clear();
        if (options != null) {
            loadOptions.putAll(options);
        }
    }

    // ----------------------------------------------------------------- listeners and views

    public void addListener(ModelChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ModelChangeListener listener) {
        listeners.remove(listener);
    }

    public void addChangeHandler(ModelChangeListener handler) {
        addListener(handler);
    }

    /** A tree model that listens to changes is told of each change of the document, as listeners are. */
    public void addTreeModel(TreeModel treeModel) {
        if (treeModel instanceof ModelChangeListener) {
            addListener((ModelChangeListener) treeModel);
        }
    }

    public void removeTreeModel(TreeModel treeModel) {
        if (treeModel instanceof ModelChangeListener) {
            removeListener((ModelChangeListener) treeModel);
        }
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(propertyName, listener);
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(propertyName, listener);
    }

    /**
     * The component that is repainted after changes have been passed on.
     */
    public void setView(Component view) {
        this.view = view;
    }

    /**
     * Lets the view manager follow the changes of the document, as one more change listener.
     */
    public void attachView(ModelChangeListener views) {
        addListener(views);
    }

    /**
     * The same as attachView.
     */
    public void setDiagramView(ModelChangeListener views) {
        attachView(views);
    }

    // ----------------------------------------------------------------- content

    public ModelRoot getRoot() {
        return root;
    }

    /**
     * Puts the given root's model into the main resource. A null root only forgets the current
     * one, which stops being the open project's root (ModelRoot.current); the resource keeps its
     * content.
     */
    public void setRoot(ModelRoot root) {
        if (root == null && ModelRoot.current == this.root) {
            ModelRoot.current = null;
        }
        this.root = root;
        if (root == null) {
            return;
        }
        root.document = this;
        Model model = root.getModel();
        Resource resource = getMainResource();
        if (resource == null) {
            resource = createMainResource();
        }
        if (model != null && model.eResource() != resource) {
            resource.getContents().add(0, model);
        }
        if (!aside) {
            ModelRoot.current = root;
        }
    }

    /** The root the model's namespaces hang from: the root element. */
    @Override
    public Object getRootModel() {
        return getRootElement();
    }

    /**
     * The UML model at the top of the project file, or null while nothing is loaded.
     */
    public EObject getRootElement() {
        Resource resource = getMainResource();
        if (resource == null) {
            return null;
        }
        for (EObject content : resource.getContents()) {
            if (content instanceof Model) {
                return content;
            }
        }
        return resource.getContents().isEmpty() ? null : resource.getContents().get(0);
    }

    /**
     * Every object of every resource in the document, in containment order.
     */
    public Elements getElements() {
        Elements elements = new Elements();
        for (Iterator<Notifier> it = getResourceSet().getAllContents(); it.hasNext();) {
            Notifier next = it.next();
            if (next instanceof EObject) {
                elements.add(next);
            }
        }
        return elements;
    }

    /**
     * Puts the object at the top level of the project file.
     */
    @Override
    public void add(EObject element) {
        Resource resource = getMainResource();
        if (resource == null) {
            resource = createMainResource();
        }
        resource.getContents().add(element);
    }

    /**
     * Takes a new presentation into the document until it is placed on a diagram.
     */
    @Override
    public void addPresentation(EObject presentation) {
        if (presentation.eContainer() == null && presentation.eResource() == null) {
            add(presentation);
        }
    }

    /**
     * The objects of the document, one pass.
     */
    @Override
    public Iterator<?> elements() {
        return getElements();
    }

    /**
     * Every object of the model, in containment order.
     */
    @Override
    public Iterator<?> elementIterator() {
        return getElements();
    }

    /**
     * True for objects held by the document.
     */
    @Override
    public boolean isRegistered(EObject object) {
        return accepts(object);
    }

    @Override
    public List<Object> findAll(java.util.function.Predicate<Object> filter) {
        List<Object> found = new ArrayList<Object>();
        for (Object element : getElements()) {
            if (filter.test(element)) {
                found.add(element);
            }
        }
        return found;
    }

    public List<Classifier> getClassifiers() {
        List<Classifier> classifiers = new ArrayList<Classifier>();
        for (Object element : getElements()) {
            if (element instanceof Classifier) {
                classifiers.add((Classifier) element);
            }
        }
        return classifiers;
    }

    /**
     * The version record kept on the root model, or null when the model has none.
     */
    public ModelVersionElement getModelVersion() {
        EObject rootElement = getRootElement();
        if (!(rootElement instanceof EModelElement)) {
            return null;
        }
        EAnnotation annotation = ((EModelElement) rootElement).getEAnnotation(VERSION_SOURCE);
        if (annotation == null) {
            return null;
        }
        Map<String, String> details = new HashMap<String, String>(annotation.getDetails().map());
        return new AnnotatedModelVersion(details);
    }

    // ----------------------------------------------------------------- creating, loading, saving

    /**
     * Makes the document an untitled, unmodified new project. Content already put into it (a
     * model and what commands added to it) is kept; an empty document gets an empty UML model.
     * The project gets its facets, which hold its models.
     */
    public void createNewModel() {
        if (!(getRootElement() instanceof Model)) {
            clearResources();
            createMainResource();
            setRoot(new UmlModel());
        }
        FacetUtil.createBuiltInFacets(getResourceSet());
        Resource resource = getMainResource();
        resource.setURI(untitledURI());
        name = UNTITLED;
        pendingChanges.clear();
        setModified(false);
    }

    /**
     * Reads a project file as the content of this still untitled document, for example a
     * template. False when the file cannot be read; the document is then left empty.
     */
    public boolean loadFile(String path) {
        try {
            readProject(path);
            completeLoad(null);
            Resource resource = getMainResource();
            if (resource != null) {
                resource.setURI(untitledURI());
            }
            name = UNTITLED;
            setModified(false);
            return true;
        } catch (IOException | RuntimeException e) {
            clearResources();
            return false;
        }
    }

    /**
     * Reads the project file; completeLoad finishes the job.
     */
    public void load(String path, SubMonitor monitor) throws IOException {
        SubMonitor progress = SubMonitor.convert(monitor, 1);
        readProject(path);
        String old = name;
        name = path;
        changeSupport.firePropertyChange("name", old, name);
        progress.worked(1);
    }

    /**
     * Resolves every cross reference of the loaded file, takes its model as the root, gives the
     * project the facets a file without them lacks, and marks the document unmodified.
     */
    public void completeLoad(SubMonitor monitor) {
        SubMonitor progress = SubMonitor.convert(monitor, 2);
        EcoreUtil.resolveAll(getResourceSet());
        progress.worked(1);
        resolveRoot();
        FacetUtil.createBuiltInFacets(getResourceSet());
        pendingChanges.clear();
        setModified(false);
        progress.worked(1);
    }

    /**
     * Takes the UML model at the top of the project file as the root, unless it is the root
     * already.
     */
    void resolveRoot() {
        EObject rootElement = getRootElement();
        if (rootElement instanceof Model && (root == null || root.getModel() != rootElement)) {
            ModelRoot loaded = new ModelRoot((Model) rootElement);
            this.root = loaded;
            loaded.document = this;
            if (!aside) {
                ModelRoot.current = loaded;
            }
        }
    }

    /**
     * Reads the project file into this document and tells when it was last saved: a ModelStamp
     * with the date of the newest entry of its version history, or the file's top model element
     * when the history records no date.
     */
    public Object read(String path) throws IOException, ClassNotFoundException {
        readProject(path);
        completeLoad(null);
        ModelVersionElement version = getModelVersion();
        if (version != null) {
            List<String[]> history = version.getVersionHistory();
            for (int i = history.size() - 1; i >= 0; i--) {
                long time = parseTime(history.get(i)[1]);
                if (time != 0) {
                    return new ModelStamp(time);
                }
            }
        }
        return getRootElement();
    }

    /** Milliseconds since 1970 of a recorded date (milliseconds or an ISO date); 0 for none. */
    private static long parseTime(String text) {
        if (text == null || text.trim().isEmpty()) {
            return 0;
        }
        String trimmed = text.trim();
        try {
            return Long.parseLong(trimmed);
        } catch (NumberFormatException e) {
            // not milliseconds; tried as a date below
        }
        try {
            return java.time.OffsetDateTime.parse(trimmed).toInstant().toEpochMilli();
        } catch (java.time.format.DateTimeParseException e) {
            // not a date with an offset
        }
        try {
            return java.time.LocalDateTime.parse(trimmed).atZone(java.time.ZoneId.systemDefault()).toInstant()
                    .toEpochMilli();
        } catch (java.time.format.DateTimeParseException e) {
            return 0;
        }
    }

    /**
     * Loads the project file in one step.
     */
    public void open(String path) throws IOException {
        load(path, null);
        completeLoad(null);
    }

    /**
     * Writes the document to its project file.
     */
    public void save() throws IOException {
        if (!ProjectFiles.isProjectFile(name)) {
            throw new IOException("The project has no file to be saved to: " + name);
        }
        Resource main = getMainResource();
        if (main == null) {
            throw new IOException("The project has no content.");
        }
        main.setURI(URI.createFileURI(new File(name).getAbsolutePath()));
        Map<Object, Object> options = new HashMap<Object, Object>();
        options.put(XMLResource.OPTION_ENCODING, "UTF-8");
        options.put(XMLResource.OPTION_SAVE_TYPE_INFORMATION, Boolean.TRUE);
        options.put(Resource.OPTION_SAVE_ONLY_IF_CHANGED, Resource.OPTION_SAVE_ONLY_IF_CHANGED_MEMORY_BUFFER);
        main.save(options);
        for (Resource resource : new ArrayList<Resource>(getResourceSet().getResources())) {
            if (resource != main && resource.isModified() && resource.getURI().isFile()
                    && !domain.isReadOnly(resource)) {
                resource.save(options);
            }
        }
        setModified(false);
    }

    /**
     * Writes the document to the given file, which becomes its project file.
     */
    public void saveAs(String fileName) throws IOException {
        String old = name;
        name = new File(fileName).getAbsolutePath();
        try {
            save();
        } catch (IOException | RuntimeException e) {
            name = old;
            throw e;
        }
        changeSupport.firePropertyChange("name", old, name);
        changeSupport.firePropertyChange("documentName", old, name);
    }

    /**
     * The project template new projects start from.
     */
    public String getDefaultTemplatePath() {
        String base = System.getProperty("user.dir");
        return base + File.separator + "template" + File.separator + "project" + File.separator + "default"
                + ProjectFiles.EXTENSION;
    }

    private void readProject(String path) throws IOException {
        clearResources();
        URI uri = URI.createFileURI(new File(path).getAbsolutePath());
        Resource resource = getResourceSet().createResource(uri);
        if (resource == null) {
            resource = new ProjectResourceFactory().createResource(uri);
            getResourceSet().getResources().add(resource);
        }
        boolean notifying = eventNotification;
        eventNotification = false;
        try {
            resource.load(loadOptions.isEmpty() ? null : new HashMap<Object, Object>(loadOptions));
        } catch (RuntimeException e) {
            throw new IOException("Cannot read " + path, e);
        } finally {
            eventNotification = notifying;
            pendingChanges.clear();
        }
    }

    private Resource getMainResource() {
        EList<Resource> resources = getResourceSet().getResources();
        return resources.isEmpty() ? null : resources.get(0);
    }

    private Resource createMainResource() {
        Resource resource = new ProjectResourceFactory().createResource(untitledURI());
        getResourceSet().getResources().add(0, resource);
        return resource;
    }

    private URI untitledURI() {
        return URI.createFileURI(new File(System.getProperty("java.io.tmpdir"), UNTITLED + ProjectFiles.EXTENSION)
                .getAbsolutePath());
    }

    private void clearResources() {
        for (Resource resource : new ArrayList<Resource>(getResourceSet().getResources())) {
            resource.unload();
        }
        getResourceSet().getResources().clear();
        setRoot(null);
    }

    // ----------------------------------------------------------------- transactions

    /**
     * Opens a read-write transaction of the editing domain; transactions nest.
     */
    public void beginTransaction() {
        startTransaction(null);
    }

    /**
     * Opens the transaction an undo runs in: its changes restore an earlier state, so they are not
     * validated again. It is closed like any other.
     */
    public void beginUndoRedo() {
        beginUndoTransaction();
    }

    /**
     * True when the element may be changed: the document is writable and the element is not
     * read-only.
     */
    @Override
    public boolean isEditable(net.dalvavo.dd.di.DiagramElement element) {
        return !isReadOnly() && !net.dalvavo.emf.common.ecore.EcoreIds.isReadOnly(element);
    }

    /**
     * Opens the transaction an undo or a redo runs in; {@link #endTransaction()} closes it.
     */
    public void beginUndoTransaction() {
        startTransaction(Collections.singletonMap(NO_VALIDATION, Boolean.TRUE));
    }

    /** The transaction option that skips validation at commit (Transaction.OPTION_NO_VALIDATION). */
    private static final String NO_VALIDATION = "no_validation";

    private void startTransaction(Map<?, ?> options) {
        if (transactions.isEmpty()) {
            undoTopAtBegin = domain.getCommandStack() != null ? domain.getCommandStack().getUndoCommand() : null;
            modifiedAtBegin = modified;
        }
        try {
            transactions.push(((InternalTransactionalEditingDomain) domain).startTransaction(false, options));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("Interrupted while waiting for the editing domain", e);
        }
    }

    /**
     * Closes the innermost transaction, keeping its changes; closing the outermost one passes the
     * collected changes on.
     */
    public void endTransaction() {
        commit();
    }

    public void commitTransaction() {
        commit();
    }

    /**
     * Commits the innermost transaction. False when it could not be committed and its changes
     * were rolled back.
     */
    public boolean commit() {
        boolean committed = true;
        if (transactions.size() == 1) {
            releasePlaced();
        }
        if (!transactions.isEmpty()) {
            Transaction transaction = transactions.pop();
            try {
                transaction.commit();
                if (transactions.isEmpty()) {
                    recordUndo(transaction);
                }
            } catch (RollbackException e) {
                committed = false;
            }
        }
        if (transactions.isEmpty()) {
            flushChanges();
        }
        return committed;
    }

    /** The command the command stack would undo when the outermost open transaction began. */
    private org.eclipse.emf.common.command.Command undoTopAtBegin;

    /**
     * Puts the changes of a committed outermost transaction on the command stack, so that Undo
     * reverses them and Redo applies them again. Not for the transactions of an undo or redo, nor
     * when commands went through the stack during the transaction (those are undone themselves).
     */
    private void recordUndo(Transaction transaction) {
        org.eclipse.emf.ecore.change.ChangeDescription change = transaction.getChangeDescription();
        org.eclipse.emf.common.command.CommandStack stack = domain.getCommandStack();
        if (change == null || stack == null || transaction.getOptions().containsKey(NO_VALIDATION)
                || stack.getUndoCommand() != undoTopAtBegin) {
            return;
        }
        stack.execute(new org.eclipse.emf.common.command.AbstractCommand("Change") {
            @Override
            protected boolean prepare() {
                return true;
            }

            @Override
            public void execute() {
                // the changes are made already
            }

            @Override
            public void undo() {
                change.applyAndReverse();
            }

            @Override
            public void redo() {
                change.applyAndReverse();
            }
        });
    }

    /**
     * Rolls every open transaction back, innermost first, and drops the changes collected in them
     * without passing them on.
     */
    public void abortTransaction() {
        boolean open = !transactions.isEmpty();
        while (!transactions.isEmpty()) {
            // Rolled back while still open, so the change tracker holds the rollback's changes
            // back instead of passing them on.
            Transaction transaction = transactions.peek();
            if (transaction.isActive()) {
                transaction.rollback();
            }
            transactions.pop();
        }
        pendingChanges.clear();
        if (open && !modifiedAtBegin && modified) {
            setModified(false);
        }
    }

    public boolean isInTransaction() {
        return !transactions.isEmpty();
    }

    /**
     * What add and addPresentation held at the top level of the project file leaves it once it
     * is placed in a container, so it is saved where it is placed.
     */
    private void releasePlaced() {
        for (Resource resource : getResourceSet().getResources()) {
            resource.getContents().removeIf(content -> content.eContainer() != null);
        }
    }

    private void flushChanges() {
        if (pendingChanges.isEmpty() || !eventNotification || loading || !transactions.isEmpty()) {
            return;
        }
        Object[] changed = pendingChanges.toArray();
        pendingChanges.clear();
        if (!modified) {
            setModified(true);
        }
        ModelElementEvent event = new ModelElementEvent(this, changed);
        for (ModelChangeListener listener : listeners) {
            listener.onElementChanged(event);
        }
        if (autoUpdate) {
            if (view != null) {
                view.repaint();
            }
        }
    }

    /**
     * Collects the objects that change inside the resource set. As the adapter of the project's
     * resource set it is also the project's editor (ModelEditor.forElement), which edits through
     * this document.
     */
    private class ChangeTracker extends EContentAdapter implements net.dalvavo.golf.model.ModelEditor {
        @Override
        public EditingDomain getDomain() {
            return ModelEvent.this.getDomain();
        }

        @Override
        public void beginTransaction() {
            ModelEvent.this.beginTransaction();
        }

        @Override
        public void commitTransaction() {
            ModelEvent.this.commitTransaction();
        }

        @Override
        public void endTransaction() {
            ModelEvent.this.endTransaction();
        }

        @Override
        public void abortTransaction() {
            ModelEvent.this.abortTransaction();
        }

        /** Adds the element to the owner's containment feature that takes it. */
        @Override
        public void addElement(EObject element, EObject owner) {
            org.eclipse.emf.common.command.Command add = org.eclipse.emf.edit.command.AddCommand.create(getDomain(), owner, null, element);
            if (add.canExecute()) {
                add.execute();
            }
        }

        @Override
        public void addPresentation(ContainmentPresentation presentation) {
            ModelEvent.this.addPresentation(presentation);
        }

        @Override
        public void notifyChanged(Notification notification) {
            super.notifyChanged(notification);
            // What is added to or removed from the top of a resource (a diagram) is the change.
            Object changed = !(notification.getNotifier() instanceof Resource) ? notification.getNotifier()
                    : notification.getNewValue() instanceof EObject ? notification.getNewValue() : notification.getOldValue();
            if (notification.isTouch() || !(changed instanceof EObject)) {
                return;
            }
            pendingChanges.add(changed);
            if (!loading && !modified && eventNotification) {
                setModified(true);
            }
            if (transactions.isEmpty() && autoCommit) {
                flushChanges();
            }
        }
    }

    /**
     * The resources of a project's resource set by URI. The UML metamodels, libraries and profiles
     * that models refer to (such as the metaclasses an imported profile extends) are read once, in
     * a resource set of their own, for all projects: they are none of a project's resources, so
     * the project's views and files leave them out.
     */
    private static final class SharedLibraries extends HashMap<URI, Resource> {
        private static final long serialVersionUID = 1L;

        private static ResourceSet libraries;

        @Override
        public Resource get(Object uri) {
            Resource own = super.get(uri);
            if (own != null || !(uri instanceof URI) || !isLibrary((URI) uri)) {
                return own;
            }
            return library((URI) uri);
        }

        private static boolean isLibrary(URI uri) {
            String text = uri.toString();
            return text.startsWith(UMLResource.METAMODELS_PATHMAP) || text.startsWith(UMLResource.LIBRARIES_PATHMAP)
                    || text.startsWith(UMLResource.PROFILES_PATHMAP);
        }

        private static synchronized Resource library(URI uri) {
            if (libraries == null) {
                libraries = new ResourceSetImpl();
                UMLResourcesUtil.init(libraries);
            }
            return libraries.getResource(uri, true);
        }
    }

    /**
     * XMI resources with stable identifiers, the format of project files.
     */
    private static class ProjectResourceFactory extends XMIResourceFactoryImpl {
        @Override
        public Resource createResource(URI uri) {
            XMIResourceImpl resource = new XMIResourceImpl(uri) {
                @Override
                protected boolean useUUIDs() {
                    return true;
                }
            };
            resource.setEncoding("UTF-8");
            return resource;
        }
    }

    /**
     * The version details kept on the root model: "current", "max" and "history.N" entries of the
     * form "version;date".
     */
    private static class AnnotatedModelVersion implements ModelVersionElement {
        private final Map<String, String> details;

        AnnotatedModelVersion(Map<String, String> details) {
            this.details = details;
        }

        @Override
        public String getCurrentModelVersion() {
            return details.get("current");
        }

        @Override
        public String getMaxModelVersion() {
            return details.get("max");
        }

        @Override
        public List<String[]> getVersionHistory() {
            List<String[]> history = new ArrayList<String[]>();
            for (int i = 0; details.containsKey("history." + i); i++) {
                String[] entry = details.get("history." + i).split(";", 2);
                history.add(entry.length == 2 ? entry : new String[] { entry[0], "" });
            }
            return history;
        }
    }

    /**
     * A snapshot of the document's objects that can be walked once as an iterator, or used as a
     * list.
     */
    public static class Elements extends ArrayList<Object> implements Iterator<Object> {
        private static final long serialVersionUID = 1L;

        private int cursor;

        @Override
        public boolean hasNext() {
            return cursor < size();
        }

        @Override
        public Object next() {
            if (cursor >= size()) {
                throw new NoSuchElementException();
            }
            return get(cursor++);
        }
    }

    /** The same as addListener. */
    public void addChangeListener(ModelChangeListener listener) {
        addListener(listener);
    }
}
