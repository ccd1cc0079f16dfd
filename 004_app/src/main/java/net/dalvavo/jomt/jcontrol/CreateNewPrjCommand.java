/*
 * Creates a new project model, populates it, and installs it as the current project. After a
 * license check, execute brackets the work between beginNewProject and endNewProject on the
 * project control. Inside, createNewProjectModel runs the base, template and profile commands in
 * transactions, and initializeModel then loads a template file or creates a fresh model. The model
 * is then registered and the views are built; edition-specific updates, creation notifications,
 * diagram display settings and opening the first diagram follow. The setters must be called before
 * execute, because the fields they set are read only while it runs.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.AntiAliasing;
import app.ui.property.AppContext;
import app.ui.property.AppRegistry;
import app.ui.property.AppSettings;
import app.ui.property.BaseCommandFactory;
import app.menu.handlers.CommandRunner;
import app.ui.property.ModelChangeHandler;
import app.ui.property.ProfileCommandFactory;
import app.ui.property.ProjectDefaults;
import app.ui.property.RelationLine;
import app.ui.property.Resources;
import app.ui.property.ShadowSettings;
import app.ui.property.TemplateCommandFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.dalvavo.core.product.LicenseManager;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.control.Command2;
import net.dalvavo.jmodel.ModelRoot;
import net.dalvavo.jmodel.ModelEvent;
import net.dalvavo.emf.common.ecore.ModelUtil;
import net.dalvavo.jmodel.ProjectModel;
import net.dalvavo.jmodel.UmlModel;
import net.dalvavo.jmodel.UMLClassDiagram;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.FacetRegistry;
import net.dalvavo.jomt.jutil.TransactionUtil2;
import net.dalvavo.jomt.jutil.WorkspaceUtil;
import net.dalvavo.jomt.jview.ErrorLogger;
import net.dalvavo.project.Facet;
import net.dalvavo.project.FacetInfo;
import net.dalvavo.project.Project;
import net.dalvavo.jmodel.ProductInfo;
import net.dalvavo.project.ProjectElements;
import net.dalvavo.project.ProjectManager;

import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CreateNewPrjCommand extends Command2 {
	
    private static final String TEMPLATE_TYPE_EMPTY = "empty";
    private static final String TEMPLATE_TYPE_USER = "user";
    /**
     * Relative folder for project templates; TEMPLATE_DIR_PATH resolves it once, at class load,
     * against the application directory, and resolveTemplatePath uses it for templates of type
     * "user".
     */
    protected static final String TEMPLATE_DIR_NAME = "template" + File.separator + "project";
    private static final String TEMPLATE_DIR_PATH = Resources.getAppDir() + File.separator + TEMPLATE_DIR_NAME;
    
    private boolean useDefaultModel = true;
    private boolean useTemplateFile = false;
    /**
     * When true, updateCustomTaggedValues runs the update even if the user does not pick option 0
     * in the confirmation dialog; the dialog is still shown.
     */
    private boolean forceTaggedValueUpdate = false;
    /**
     * When false, updateCustomPropertyDefs returns early for every edition code.
     */
    private boolean updatePropertyDef = true;
    /**
     * Null means applyProfileCommands computes the names from settings the first time it runs and
     * stores them here, so later runs on the same instance reuse that list.
     */
    private Collection<String> profileNames = null;
    /**
     * An empty string means loadTemplateProject resolves the path from settings and stores the
     * result back here.
     */
    private String templateFilePath = "";

    private static final Logger LOGGER = LoggerFactory.getLogger(CreateNewPrjCommand.class);

    public void setUseDefaultModel(boolean useDefaultModel) {
        this.useDefaultModel = useDefaultModel;
    }

    /**
     * use template file
     * 
     * @param useTemplateFile
     */
    public void setUseTemplateFile(boolean useTemplateFile) {
        this.useTemplateFile = useTemplateFile;
    }

    public void setForceTaggedValueUpdate(boolean forceTaggedValueUpdate) {
        this.forceTaggedValueUpdate = forceTaggedValueUpdate;
    }

    /**
     * Any exception after beginNewProject is logged and marks the command with status 1 rather
     * than propagating, and endNewProject still runs in the finally block.
     */
    @Override
    public void execute() {

        // check the license
        if(!LicenseManager.verify(ProductInfo.PRODUCT)){
            // Returning here, before beginNewProject, means no endNewProject call is needed to
            // balance it.
            return;
        }

        // start creating a new project.
        if (AppContext.projectControl != null) {
            AppContext.projectControl.beginNewProject();
        }

        try {

            // create a new project model
            ProjectModel projectModel = createNewProjectModel();
            // The change handler and the view are attached before initializeModel, so both are
            // already in place when the model content is loaded.
            projectModel.modelEvent.addListener(new ModelChangeHandler());
            if (AppContext.diagramView != null
                    && AppContext.diagramView.getCanvas() != null) {
                // The view is set only when a diagram canvas exists; without one the ModelEvent
                // has no view.
                projectModel.modelEvent.setView(AppContext.diagramView
                        .getCanvas().getViewComponent());
            }
            initializeModel(projectModel.modelEvent);
            
            // registration a new project model to the model store.
            AppRegistry.modelStore.register(projectModel);

            // When the layout flag is set, no project view is created for the new model.
            if (!AppContext.isLayoutFlag()) {
                // create a new ProjectViewModel
                CreateViewSeqCommand createViewSeqCommand = new CreateViewSeqCommand();
                createViewSeqCommand.setModel(projectModel);
                createViewSeqCommand.setShowProjectView(false);
                run(createViewSeqCommand);
            }

            // Hook for subclasses; it does nothing here.
            onModelLoaded(projectModel.modelEvent);

            // update taggedvalues and propertyDefs
            updateCustomTaggedValues(projectModel);
            updateCustomPropertyDefs(projectModel);

            // set project properties
            setProjectProperty(projectModel);

            TransactionUtil2.deleteModel(projectModel.modelEvent);

            if (AppContext.projectControl != null) {
                // Goes through the overridable notifyBeforeCreate, then onProjectCreated, then
                // notifyAfterCreate, in that order.
                notifyBeforeCreate();
                AppContext.projectControl.onProjectCreated(projectModel);
                AppContext.projectControl.notifyAfterCreate();
            }

            // set diagram's properties
            ShadowSettings.setElementShadow(FacetRegistry
                    .localize("shadow.on.elements"));
            RelationLine.setLineShadow(FacetRegistry
                    .localize("shadow.on.lines"));
            AntiAliasing.rectAntiAliasing = FacetRegistry
                    .localize("diagram.editor.rect.anti-aliasing");
            AntiAliasing.textAntiAliasing = FacetRegistry
                    .localize("diagram.editor.text.anti-aliasing");
            AntiAliasing.otherAntiAliasing = FacetRegistry
                    .localize("diagram.editor.other.anti-aliasing");

            // Runs last, after all updates and notifications, so the diagram opens on the finished
            // model.
            openFirstDiagram(projectModel.modelEvent.getDomain());

        } catch (Exception e) {
            // Status 1 flags the failure to the caller; the exception itself is not rethrown.
            setStatus(1);
            ErrorLogger.logError(e);
        } finally {
            // finish creating a new project.
            if (AppContext.projectControl != null) {
                AppContext.projectControl.endNewProject();
            }
        }
    }

    /**
     * Builds one profile command per name and runs them all together in a single transaction with
     * auto-commit off. Names whose facet is registered but unavailable are skipped, while names
     * with no registered facet at all are still applied. The nested finally blocks end the
     * transaction, and then restore auto-commit, even if running the commands throws.
     */
    protected void applyProfileCommands(ModelEvent modelEvent) {
        if (profileNames == null) {
            profileNames = collectProfileNames();
        }
        EditingDomain domain = modelEvent.getDomain();
        CompoundCommand profileCommands = new CompoundCommand();
        Project project = ProjectManager.projectOf(domain.getResourceSet());
        // The same default name is passed to every profile command created in the loop below.
        String profileName = ProjectDefaults.getDefaultName();
        for (String name : profileNames) {
            FacetInfo facet = Facet.Registry.INSTANCE.getFacet(name);
            if (facet != null && !facet.isAvailable()) {
                continue;
            }
            profileCommands.append(ProfileCommandFactory.create(domain,
                    project, name, profileName));
        }
        modelEvent.setAutoCommit(false);
        try {
            modelEvent.beginTransaction();
            try {
                CommandRunner.run(profileCommands);
            } finally {
                modelEvent.endTransaction();
            }
        } finally {
            modelEvent.setAutoCommit(true);
        }
    }

    /**
     * Keeps only the profiles whose key is active in settings; if none is active, every available
     * profile is returned. Example: available [A, B] with only B active gives [B]; with neither
     * active it gives [A, B].
     */
    protected List<String> collectProfileNames() {
        List<String> allProfileNames = FacetRegistry.getAvailableProfiles();
        List<String> activeProfileNames = new ArrayList<String>();
        for (String profileName : allProfileNames) {
            String profileKeyName = FacetRegistry.getProfileKey(profileName);
            if (AppSettings.settings.isProfileActive(profileKeyName)) {
                activeProfileNames.add(profileName);
            }
        }
        return activeProfileNames.isEmpty() ? allProfileNames
                : activeProfileNames;
    }

    /**
     * Runs the base commands for the project in one transaction with auto-commit off, restoring
     * auto-commit in the finally block.
     */
    private void applyBaseCommands(ModelEvent modelEvent) {
        EditingDomain domain = modelEvent.getDomain();
        Project project = ProjectManager.projectOf(domain.getResourceSet());
        modelEvent.setAutoCommit(false);
        try {
            modelEvent.beginTransaction();
            CommandRunner.run(BaseCommandFactory.create(domain,
                    project, false));
            modelEvent.endTransaction();
        } finally {
            modelEvent.setAutoCommit(true);
        }
    }

    /**
     * Within one transaction, runs the template commands and then attaches the project's model
     * root to the workspace, so the attach sees the template content.
     */
    protected void applyTemplateProject(ProjectModel model) {
        ModelEvent modelEvent = model.modelEvent;
        EditingDomain domain = modelEvent.getDomain();
        Project project = ProjectManager.projectOf(domain.getResourceSet());
        modelEvent.setAutoCommit(false);
        try {
            modelEvent.beginTransaction();
            CommandRunner.run(TemplateCommandFactory.create(domain,
                    project, false));
            WorkspaceUtil.attach(model, ModelUtil.toModel(project.getModelRoot()));
            modelEvent.endTransaction();
        } finally {
            modelEvent.setAutoCommit(true);
        }
    }

    /**
     * Opens at most one diagram: the first one that ProjectElements.findAll returns, and only when
     * the "basic.open_dgm_visibility" setting is true. With no diagrams nothing is opened.
     */
    protected void openFirstDiagram(EditingDomain domain) {
        ResourceSet resourceSet = domain.getResourceSet();

        List<Diagram> diagrams = ProjectElements.findAll(resourceSet,
                Diagram.class);
        Iterator<Diagram> iterator = diagrams.iterator();
        if (iterator.hasNext()) {
            Diagram diagram = iterator.next();
            if (AppSettings.settings.getBoolean("basic.open_dgm_visibility")) {
                OpenDiagramEditorCommand openDiagramCommand = createOpenDiagramCommand();
                openDiagramCommand.setModel(diagram);
                run(openDiagramCommand);
            }
        }

    }

    /**
     * Extension point that execute calls once the views exist; subclasses can override it.
     */
    protected void onModelLoaded(ModelEvent modelEvent) {
        // do nothing
    }

    /**
     * The order matters: the profile commands run against a model that already holds the base and
     * template content.
     */
    protected ProjectModel createNewProjectModel() {
        ProjectModel model = new ProjectModel(new UmlModel());
        applyBaseCommands(model.modelEvent);
        applyTemplateProject(model);
        applyProfileCommands(model.modelEvent);
        return model;
    }

        /**
         * Overridable so subclasses can supply their own open-diagram command.
         */
        protected OpenDiagramEditorCommand createOpenDiagramCommand() {
        return new OpenDiagramEditorCommand();
    }

    /**
     * Wraps loading in the loading flag. The template file is tried only when useTemplateFile is
     * set, and createNewModel runs whenever that was not requested or the load failed. Diagrams
     * are then removed, the root is cleared, and the model is refreshed through a new ProjectModel
     * wrapper.
     */
    protected void initializeModel(ModelEvent modelEvent) {

        LOGGER.trace("read default model.");

        modelEvent.setLoading(true);
        boolean loadedFromTemplateFile = false;
        if (useTemplateFile) {
            // Loading is interactive unless the application runs standalone.
            modelEvent.setInteractive(!AppContext.standalone);
            loadedFromTemplateFile = loadTemplateProject(modelEvent);
        }
        if (!loadedFromTemplateFile) {
            modelEvent.createNewModel();
        }
        TransactionUtil2.removeDiagrams(modelEvent);
        modelEvent.setLoading(false);
        // The cast selects the setRoot overload that takes a ModelRoot.
        modelEvent.setRoot((ModelRoot) null);

        // refresh model
        new ProjectModel(modelEvent).refresh();

    }

    /**
     * Returns false when the file cannot be read or loadFile fails, and initializeModel then
     * creates a fresh model. A path resolved here is kept in the field, so later calls reuse it.
     */
    protected boolean loadTemplateProject(ModelEvent modelEvent) {
        if ("".equals(templateFilePath)) {
            templateFilePath = resolveTemplatePath(modelEvent);
        }
        if (!new File(templateFilePath).canRead() || !modelEvent.loadFile(templateFilePath)) {
            return false;
        }
        // After a successful load, every class diagram in the template has all of its compartment
        // and member visibilities switched on.
        showAllClassDiagrams(modelEvent);
        return true;
    }

    /**
     * Only UMLClassDiagram elements are changed; other elements returned by getElements are passed
     * over.
     */
    private void showAllClassDiagrams(ModelEvent modelEvent) {
        Iterator iterator = modelEvent.getElements();
        while (iterator.hasNext()) {
            Object obj = iterator.next();
            if (obj instanceof UMLClassDiagram) {
                UMLDiagram diagram = (UMLDiagram) obj;
                setDiagramVisibility(diagram, true);
            }
        }
    }

    /**
     * Writes "true" or "false" under each of twenty fixed keys into the diagram's visibility map,
     * overwriting any existing values.
     */
    private void setDiagramVisibility(UMLDiagram diagram, boolean visibility) {
        Map<String, String> visibilitySettings = diagram.getVisibilities();
        visibilitySettings.put("attribute.compartment.visibility", String.valueOf(visibility));
        visibilitySettings.put("operation.compartment.visibility", String.valueOf(visibility));
        visibilitySettings.put("visibility.kind.visibility", String.valueOf(visibility));
        visibilitySettings.put("attribute.type.visibility", String.valueOf(visibility));
        visibilitySettings.put("attribute.initial.value.visibility", String.valueOf(visibility));
        visibilitySettings.put("attribute.stereotype.visibility", String.valueOf(visibility));
        visibilitySettings.put("attribute.constraint.visibility", String.valueOf(visibility));
        visibilitySettings.put("operation.return.type.visibility", String.valueOf(visibility));
        visibilitySettings.put("operation.parameter.visibility", String.valueOf(visibility));
        visibilitySettings.put("operation.parameter.type.visibility", String.valueOf(visibility));
        visibilitySettings.put("operation.stereotype.visibility", String.valueOf(visibility));
        visibilitySettings.put("operation.constraint.visibility", String.valueOf(visibility));
        visibilitySettings.put("public.attribute.visibility", String.valueOf(visibility));
        visibilitySettings.put("protected.attribute.visibility", String.valueOf(visibility));
        visibilitySettings.put("package.attribute.visibility", String.valueOf(visibility));
        visibilitySettings.put("private.attribute.visibility", String.valueOf(visibility));
        visibilitySettings.put("public.operation.visibility", String.valueOf(visibility));
        visibilitySettings.put("protected.operation.visibility", String.valueOf(visibility));
        visibilitySettings.put("package.operation.visibility", String.valueOf(visibility));
        visibilitySettings.put("private.operation.visibility", String.valueOf(visibility));
    }

    /**
     * Template type "empty" (case-insensitive) yields "". A missing or empty template name yields
     * the default template path. Otherwise the project extension is appended if absent, and type
     * "user" resolves the name under TEMPLATE_DIR_PATH. Example: type "user" with name "Basic"
     * gives TEMPLATE_DIR_PATH + separator + "Basic" + PROJECT_EXTENSION. Any other type falls back
     * to the default path and ignores the name.
     */
    protected String resolveTemplatePath(ModelEvent modelEvent) {
        String templateType = AppSettings.settings.getString("file.new_project_template_type.selected");
        if (TEMPLATE_TYPE_EMPTY.equalsIgnoreCase(templateType)) {
            return "";
        }
        String templateName = AppSettings.settings.getString("file.new_project_template_file");
        if (templateName == null || templateName.equals("")) {
            return modelEvent.getDefaultTemplatePath();
        }
        // The extension check uses the lowercased name, but the original name keeps its case in
        // the returned path.
        if (!ProjectModel.hasProjectExtension(templateName.toLowerCase())) {
            templateName += ProjectModel.PROJECT_EXTENSION;
        }
        if (TEMPLATE_TYPE_USER.equalsIgnoreCase(templateType)) {
            return TEMPLATE_DIR_PATH + File.separator + templateName;
        } else {
            return modelEvent.getDefaultTemplatePath();
        }
    }

    /**
     * Overridable so subclasses can change the pre-creation notification.
     */
    protected void notifyBeforeCreate() {
        AppContext.projectControl.notifyBeforeCreate();
    }

    /**
     * update custom tagged values when dalvavo_customproperty_def.properties exists
     * 
     * @param model
     *            project model
     */
    protected void updateCustomTaggedValues(ProjectModel model) {
        // Runs only for edition code "P", and only when the properties file exists in the
        // application directory.
        if (!"P".equals(Resources.getEditionCode())) {
            return;
        }

        String fileName = Resources.getAppDir() + File.separator
                + "dalvavo_customproperty_def.properties";
        if (!new File(fileName).exists()) {
            return;
        }
        // The dialog appears whenever the file exists; choosing option 0, or having
        // forceTaggedValueUpdate set, runs the update.
        int result = ErrorLogger.confirmOption("app",
                "need_update_custom_taggedvalue.message");
        if (result == 0 || forceTaggedValueUpdate) {
            runNamed("UpdateCustomTaggedValue");
            model.updateModel();
            // set status
            model.modelEvent.setModified(false);
        }

    }

    protected void updateCustomPropertyDefs(ProjectModel model) {
        // Runs only for edition codes "P", "Y" and "G", and only when updatePropertyDef is true.
        if (!"P".equals(Resources.getEditionCode())
                && !"Y".equals(Resources.getEditionCode())
                && !"G".equals(Resources.getEditionCode())) {
            return;
        }
        if (!updatePropertyDef) {
            return;
        }
        runNamed("UpdateCustomPropertyDef");
        model.updateModel();
        // set status
        model.modelEvent.setModified(false);
    }

    protected void setProjectProperty(ProjectModel model) {
        String editionCode = Resources.getEditionCode();
        // Only these six edition codes get the named project-property command; any other edition
        // leaves the project properties untouched.
        if ("J".equals(editionCode) || "T".equals(editionCode)
                || "U".equals(editionCode) || "P".equals(editionCode)
                || "Y".equals(editionCode) || "G".equals(editionCode)) {
            runNamed("SetProjectProperty%new");
            model.updateModel();
            // set status
            model.modelEvent.setModified(false);
        }
    }

    public void setUpdatePropertyDef(boolean updatePropertyDef) {
        this.updatePropertyDef = updatePropertyDef;
    }

    public void setProfileNames(Collection<String> profileNames) {
        this.profileNames = profileNames;
    }

    public void setTemplateFilePath(String templateFilePath) {
        this.templateFilePath = templateFilePath;
    }

}
