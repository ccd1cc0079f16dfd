/*
 * Holds the application's editing domain and its application model, shared through the INSTANCE
 * singleton. attachDomain, which initialize calls, must run before the other instance methods and
 * fails if already run; it places the application in an XMI resource of the domain's resource set
 * and creates the annotation migrator. loadContextProviders then lets each provider found by
 * ServiceLoader register contexts, and validates the resulting model by logging its diagnostics.
 * Lookup methods map an annotated class to its context through the migrator, a context to its
 * ContextAdapter, and that adapter to the view, editor or services bound to it.
 */
package net.dalvavo.ui.model;

import app.ui.property.AdapterFactoryProvider;
import app.ui.ApplicationSwitch;
import app.ui.ContextAdapter;
import app.ui.InteractiveView;
import app.ResourceSetUtil;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.ServiceLoader;

import net.dalvavo.golf.model.ModelChangeListener;
import net.dalvavo.golf.model.ModelElementEvent;
import net.dalvavo.jmodel.ProjectAccess;
import net.dalvavo.jomt.jview.AbstractEditorView;
import net.dalvavo.project.Project;

import org.eclipse.emf.common.command.BasicCommandStack;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.BasicDiagnostic;
import org.eclipse.emf.common.util.Diagnostic;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EValidator;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.Diagnostician;
import org.eclipse.emf.ecore.util.EContentAdapter;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.ComposedAdapterFactory;
import org.eclipse.uml2.common.util.CacheAdapter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModelManager {
    static final Logger LOGGER = LoggerFactory.getLogger(ModelManager.class);

    /**
     * The shared manager; dispose refuses to clear it.
     */
    public static final ModelManager INSTANCE = new ModelManager();

    /**
     * Domain, application and migrator are set together by attachDomain and cleared together by
     * dispose.
     */
    protected EditingDomain domain;
    protected AApplication application;
    private AnnotationMigrator annotationMigrator;

    /** The open project, whose resource set holds the model being edited; null when none is open. */
    public static Project current() {
        return ProjectAccess.getCurrentProject();
    }

    /** The projects open at the moment: the open project, or none. */
    public static java.util.List<Project> getOpenProjects() {
        Project project = current();
        // Returns an immutable list, either empty or holding one project.
        return project == null ? java.util.Collections.<Project>emptyList()
                : java.util.Collections.singletonList(project);
    }

    public EditingDomain getDomain() {
        return domain;
    }

    public AApplication getApplication() {
        return application;
    }

    public void initialize(AdapterFactory adapterFactory) {
        // Create a basic command stack
        BasicCommandStack commandStack = new BasicCommandStack();
        // Every initialize call goes through attachDomain, so initializing twice throws
        // IllegalStateException.
        attachDomain(new AdapterFactoryEditingDomain(adapterFactory, commandStack), ApplicationFactory.eINSTANCE.createApplication());
    }

    /**
     * Initializes with the adapter factories of the global registry.
     */
    public void initialize() {
        initialize(new ComposedAdapterFactory(ComposedAdapterFactory.Descriptor.Registry.INSTANCE));
    }

    /**
     * Registers the contexts of the classes every context provider declares.
     */
    public void loadClasses() {
        loadContextProviders();
    }

    /**
     * Passes every change inside the domain's resource set on to the handler.
     */
    public void addChangeHandler(ModelChangeListener handler) {
        // EContentAdapter attaches itself to every object contained in the resource set and
        // follows later additions; super.notifyChanged keeps that tracking current, so it runs
        // before the handler. Touch notifications, which change no value, are not passed on. Each
        // call adds another adapter, and none is removed here.
        domain.getResourceSet().eAdapters().add(new EContentAdapter() {
            @Override
            public void notifyChanged(Notification notification) {
                super.notifyChanged(notification);
                if (!notification.isTouch()) {
                    handler.onElementChanged(new ModelElementEvent(ModelManager.this,
                            new Object[] { notification.getNotifier() }));
                }
            }
        });
    }

    public void attachDomain(EditingDomain domain, AApplication application) {
        Objects.requireNonNull(domain, "domain");
        Objects.requireNonNull(application, "application");
        // All checks run before any change, so a failed call leaves the manager as it was.
        Preconditions.checkState(this.domain == null, "The instance has already been initialized");
        ResourceSet resourceSet = domain.getResourceSet();
        resourceSet.eAdapters().add(CacheAdapter.getInstance());

        // The application goes into a resource with an empty URI, so it is contained in the
        // domain's resource set and is seen by adapters on that set, such as change handlers.
        Resource resource = new XMIResourceImpl(URI.createURI(""));
        resourceSet.getResources().add(resource);
        resource.getContents().add(application);

        this.domain = domain;
        // The migrator is built on this application, and its constructor adds a root category if
        // one is missing.
        this.annotationMigrator = new AnnotationMigrator(application);
        this.application = application;
    }

    public void dispose() {
        // Once the fields are cleared, attachDomain can run again on this instance, since it only
        // checks that domain is null.
        Preconditions.checkState(this != INSTANCE, "The singleton instance can not be disposed");
        ResourceSetUtil.dispose(domain.getResourceSet());

        application = null;
        annotationMigrator = null;
        domain = null;
    }

    public void loadContextProviders() {
        // Each provider receives this manager; validation runs once, after all providers, over the
        // whole application.
        for (ContextProvider provider : ServiceLoader.load(ContextProvider.class)) {
            provider.getContexts(this);
        }
        validate(getApplication());
    }

    public List<AContext> getContexts(Class<?>... classes) {
        List<AContext> contexts = new ArrayList<>(classes.length);
        for (Class<?> eClass : classes) {
            // Classes without a @Context in their hierarchy give null entries, so the list matches
            // the input in length and order.
            contexts.add(annotationMigrator.findContext(eClass));
        }
        return contexts;
    }

    public AContext getContext(Class<?> eClass) {
        return annotationMigrator.findContext(eClass);
    }

    public AContext findContextById(String contextId) {
        // Passes false where registerContext passes true to the same method.
        return getApplication().findOrCreateChildContext(contextId, false);
    }

    public ContextAdapter getContextExtension(String contextId) {
        return getExtension(findContextById(contextId));
    }

    public ContextAdapter getExtension(AContext context) {
        return (ContextAdapter) AdapterFactoryProvider.adapt(context, ContextAdapter.class);
    }

    public <T extends InteractiveView> T getView(Class<T> viewClass) {
        // Returns null when the class has no context, the context has no adapter, or the adapter's
        // editor is not of the requested type.
        InteractiveView view = getViewFor(getContext(viewClass));
        if (viewClass.isInstance(view)) {
            return viewClass.cast(view);
        }
        return null;
    }

    public InteractiveView getViewFor(AContext context) {
        ContextAdapter extension = getExtension(context);
        if (extension != null) {
            return extension.getEditor();
        }
        return null;
    }

    public <T> T getService(Class<T> serviceClass) {
        // Looks services up at application level, passing the application as the context.
        return getServiceIn(getApplication(), serviceClass);
    }

    @SuppressWarnings("unchecked")
    public <T> T getServiceIn(AContext context, Class<T> serviceClass) {
        ContextAdapter adapter = getExtension(context);
        if (adapter != null) {
            return adapter.getContext().get(serviceClass);
        }
        return null;
    }

    public AbstractEditorView getEditorComponent(Class<?> diagramClass) {
        AContext context = getContext(diagramClass);
        if (context instanceof AEditor) {
            // Only editor contexts resolve; the view comes from the editor's own editor context.
            return (AbstractEditorView) getViewFor(((AEditor) context).getEditorContext());
        }
        return null;
    }

    protected void validate(EObject eObject) {
        BasicDiagnostic diagnostic = new BasicDiagnostic();
        Diagnostician validator = new Diagnostician();
        Map<Object, Object> context = validator.createDefaultContext();
        // The delegate is the Diagnostician itself, so model objects get the labels built below
        // and everything else keeps the default labels.
        context.put(EValidator.SubstitutionLabelProvider.class, new ValidationLabelProvider(validator));
        validator.validate(eObject, diagnostic, context);
        // Children are logged only when the overall severity is above OK. Each is logged at its
        // own level, with ERROR and any other severity, such as CANCEL, logged as errors.
        if (diagnostic.getSeverity() > Diagnostic.OK) {
            for (Diagnostic subDiagnostic : diagnostic.getChildren()) {
                switch (subDiagnostic.getSeverity()) {
                case Diagnostic.OK:
                    LOGGER.debug(subDiagnostic.getMessage());
                    break;
                case Diagnostic.INFO:
                    LOGGER.info(subDiagnostic.getMessage());
                    break;
                case Diagnostic.WARNING:
                    LOGGER.warn(subDiagnostic.getMessage());
                    break;
                default:
                    LOGGER.error(subDiagnostic.getMessage());
                    break;
                }
            }
        }
    }

    /**
     * Builds validation labels by dispatching on the object's model type through
     * ApplicationSwitch. The case methods map contexts, handlers, commands, categories, menu items
     * and key bindings to short descriptions of their key attributes, and defaultCase falls back
     * to the delegate's label. Feature and value labels always come from the delegate.
     */
    static protected class ValidationLabelProvider extends ApplicationSwitch implements EValidator.SubstitutionLabelProvider {
        final EValidator.SubstitutionLabelProvider delegate;

        protected ValidationLabelProvider(EValidator.SubstitutionLabelProvider delegate) {
            this.delegate = delegate;
        }

        @Override
        public String getObjectLabel(EObject eObject) {
            // doSwitch returns the result of the matched case method; the cases shown here and
            // defaultCase all return strings.
            return (String) doSwitch(eObject);
        }

        @Override
        public String getFeatureLabel(EStructuralFeature eStructuralFeature) {
            return delegate.getFeatureLabel(eStructuralFeature);
        }

        @Override
        public String getValueLabel(EDataType eDataType, Object value) {
            return delegate.getValueLabel(eDataType, value);
        }

        public String contextLabel(AContext object) {
            return "AContext[qualifiedName=" + object.getPath() + "]";
        }

        public String handlerLabel(AHandler object) {
            return "AHandler[handlerClass=" + object.getHandlerClass() + "]";
        }

        public String commandLabel(ACommand object) {
            return "ACommand[id=" + object.getId() + "]";
        }

        public String categoryLabel(ACategory object) {
            return "ACategory[qualifiedName=" + object.getPath() + "]";
        }

        public String menuItemLabel(AMenuItem object) {
            return "AMenuItem[path=" + object.getPath() + ",label=" + object.getLabel() + "]";
        }

        public String keyBindingLabel(AKeyBinding object) {
            return "AKeyBinding[keySequence=" + object.getKeySequence() + "]";
        }

        public String objectLabel(EObject object) {
            return delegate.getObjectLabel(object);
        }

        @Override
        public Object defaultCase(EObject object) {
            return objectLabel(object);
        }

        @Override
        public Object caseKeyBinding(AKeyBinding object) {
            return keyBindingLabel(object);
        }

        @Override
        public Object caseMenuItem(AMenuItem object) {
            return menuItemLabel(object);
        }

        @Override
        public Object caseHandler(AHandler object) {
            return handlerLabel(object);
        }

        @Override
        public Object caseCommand(ACommand object) {
            return commandLabel(object);
        }

        @Override
        public Object caseCategory(ACategory object) {
            return categoryLabel(object);
        }

        @Override
        public Object caseContext(AContext object) {
            return contextLabel(object);
        }
    }
}
