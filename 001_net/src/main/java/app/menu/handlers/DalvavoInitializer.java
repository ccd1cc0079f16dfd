/*
 * Prepares shared application state before the UI appears: it reads switches from the arguments,
 * registers EMF pathmap URIs and a resource bundle lookup, builds the diagram view, editor and
 * controllers, and stores them in the static holders AppContext, AppContext2, ProjectHolder and
 * GlobalState. Listeners on the project model then bind the model scope, load validation
 * constraints once and, in debug mode, add a transaction handler when a project loads. Settings
 * saved by earlier sessions fill the recent and template lists and restore the main window.
 * initialize runs once per instance unless setInitialized clears the flag; initForApi is a lighter
 * path for batch use.
 */
package app.menu.handlers;

import app.ui.property.AppContext;

import app.ui.ModelAdapterFactory;

import com.google.common.collect.Iterables;
import com.sun.jna.Platform;

import java.awt.GraphicsEnvironment;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.UIManager;

import net.dalvavo.golf.control.AbstractCommand;
import app.menu.handlers.CommandExecutor;
import net.dalvavo.golf.control.CommandExecutorFactory;
import net.dalvavo.golf.control.CommandManager;
import net.dalvavo.golf.control.TransactionalCommandExecutor;
import net.dalvavo.golf.model.ModelOptions;
import net.dalvavo.jmodel.DiagramModel;
import net.dalvavo.jmodel.ModelSettings;
import net.dalvavo.jmodel.ProjectModel;
import net.dalvavo.jmodel.ProjectRoot;
import net.dalvavo.jomt.jcontrol.DeleteConfirmJobListener;
import net.dalvavo.project.FileTransferUtil;
import net.dalvavo.jomt.jcontrol.ProjectController;
import net.dalvavo.jomt.jutil.DebugLogInfo;
import net.dalvavo.golf.widget.FlavorChecker;
import net.dalvavo.jomt.jutil.InstallPaths;
import net.dalvavo.jomt.jutil.WebServiceLogger;
import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.jomt.jview.DiagramInitializer;
import net.dalvavo.jomt.jview.ViewManager;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.jomt.jview.swing.DiagramViewFactory;
import net.dalvavo.jomt.jview.swing.SwingComponentFactory;
import net.dalvavo.project.ResourceSets;
import net.dalvavo.ui.model.ModelScopeRegistry;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.URIMappingRegistryImpl;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.ComposedAdapterFactory;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.validation.internal.service.ClientContextManager;
import org.eclipse.uml2.common.util.CacheAdapter;
import org.eclipse.uml2.uml.Model;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs initialization tasks before the application UI becomes visible.
 */
public class DalvavoInitializer {
    /**
     * Singleton instance.
     */
    private static DalvavoInitializer instance;

    /**
     * Indicates if the method is already called.
     */
    private boolean initialized = false;

    private static final Logger LOGGER = LoggerFactory.getLogger(DalvavoInitializer.class);

    private DalvavoInitializer() {
    }

    /**
     * Returns the singleton instance of the class.
     * 
     * @return the singleton instance.
     */
    public static DalvavoInitializer getInstance() {
        // Created on the first request; later calls return the same object.
        if (instance == null) {
            instance = new DalvavoInitializer();
        }
        return instance;
    }

    /**
     * Runs initialization tasks before the application UI becomes visible.
     *
     * @param args command line arguments
     */
    public void initialize(String[] args) {

        LOGGER.debug("start initializing for API.");
        // Returns before any work once a run has completed, so a second call registers no pathmaps
        // or listeners twice.
        if (initialized) {
            return;
        }

        // Done first, so jna.boot.library.path is set before the rest of start-up runs.
        setupJnaLibraryPath();

        // Debug comes from either the -Debug argument or the system property debug set to true;
        // Boolean.valueOf yields false when the property is missing.
        boolean debug = containsArg(args, "-Debug") || Boolean.valueOf(System.getProperty("debug"));
        AppContext.validate = containsArg(args, "-validate");
        AppContext.exquto = containsArg(args, "-eXquto");
        // roseXmi is true when any of the three variants is given, while the two lines below
        // record which variant; the non-short-circuit | evaluates all three checks.
        AppContext.roseXmi = containsArg(args, "-rose_xmi") | containsArg(args, "-rose_xmi_only_model")
            | containsArg(args, "-rose_xmi_japanese");
        AppContext.roseXmiOnlyModel = containsArg(args, "-rose_xmi_only_model");
        AppContext.roseXmiJapanese = containsArg(args, "-rose_xmi_japanese");

        AppContext2.diagramModel = new DiagramModel();

        AppContext2.modelOptions = new ModelOptions();

        // register installLocation as a pathmap URI
        String installLocation = InstallPaths.getInstallLocation();
        // Without an install location, neither the pathmap nor the bundle lookup is set up.
        if (installLocation != null) {
            URI uri = URI.createFileURI(installLocation);
            URIMappingRegistryImpl.INSTANCE.put(URI.createURI("pathmap://SYSTEM/installLocation/"),
                    uri.isPrefix() ? uri : uri.appendSegment(""));

            try {
                URL[] urls = { new File(installLocation).toURI().toURL() };
                // The loader is captured by the supplier lambda below, which uses it on every
                // bundle lookup.
                URLClassLoader loader = new URLClassLoader(urls);
                // Bundles named "dalvavo-gui" are looked up in the install directory. A locale with
                // no such bundle gives null instead of an exception.
                OverridingResourceBundle.setBundleSupplier(l -> {
                    try {
                        return ResourceBundle.getBundle("dalvavo-gui", l, loader);
                    } catch (MissingResourceException e) {
                        return null;
                    }
                });
            } catch (MalformedURLException e) {
                LOGGER.error("Failed to initialize OverridingResourceBundle", e);
            }
        }

        // register configLocation as a pathmap URI
        String configLocation = MessageResources.getConfigLocation();
        // Same trailing-slash handling as the install location above.
        if (configLocation != null) {
            URI uri = URI.createFileURI(configLocation);
            URIMappingRegistryImpl.INSTANCE.put(URI.createURI("pathmap://SYSTEM/configLocation/"),
                    uri.isPrefix() ? uri : uri.appendSegment(""));
        }

        // override the CacheAdapter implementation
        System.setProperty(CacheAdapter.class.getName() + ".INSTANCE", CustomCacheAdapter.class.getName());

        // register the adapter factory for the UI model
        ComposedAdapterFactory factory = new ComposedAdapterFactory();
        // UI model adapters come from ModelAdapterFactory inside a composed factory, which is
        // handed to the registry before its initialize call.
        factory.addAdapterFactory(new ModelAdapterFactory());
        ModelScopeRegistry.INSTANCE.setAdapterFactory(factory);
        ModelScopeRegistry.INSTANCE.initialize();

        // The single project model that every listener registered below observes.
        final ProjectModel project = ProjectModel.getInstance();

        // antecedent processing to create DiagramView.
        ViewManager diagramView = null;
        DiagramEditor editor = null;
        FileTransferUtil fileTransferUtil = null;
        ErrorReporter errorReporter = null;
        {
            // Startup resources are loaded before any view object in this block is created.
            StartupResources.load();

            AppContext.diagramPanel = net.dalvavo.jomt.jview.UiFactory.getInstance();
            // The view is built before the editing context, the error reporter parent and the
            // window context, which all take it or its parts.
            diagramView = DiagramViewFactory.createDiagramView();
            AppContext.diagramView = diagramView;
            AppContext.EDITING = new ViewEditingContext(diagramView);
            app.ui.GlobalState.diagramPanel = diagramView.getWindowContext();
            app.ui.GlobalState.diagramCanvas = new net.dalvavo.jomt.jview.swing.SwingViewProvider();
            // whether a paste can run, which the diagram editors tell when they are activated
            app.ui.GlobalState.model = new net.dalvavo.jmodel.PasteController();
            editor = DiagramEditor.getInstance();
            new SwingComponentFactory();

            fileTransferUtil = FileTransferUtil.getInstance();
            errorReporter = ErrorReporter.getInstance();
            // Dialogs from ErrorReporter are parented to the main component of this view.
            ErrorReporter.setParentComponent(diagramView.getMainComponent());
            ProjectController controller = ProjectController.getInstance();

            ProjectHolder.projectModel = project;
            app.ui.GlobalState.project = project;
            AppContext.editor = editor;

            // The tracker follows editor property changes, so it is attached only after
            // AppContext.editor has been set above.
            CurrentDiagramTracker tracker = new CurrentDiagramTracker();
            ProjectHolder.currentDiagramTracker = tracker;
            AppContext.editor.addPropertyChangeListener(tracker);

            AppContext.diagramView = diagramView;
            AppContext.fileTransferUtil = fileTransferUtil;
            AppContext.errorReporter = errorReporter;
            AppContext.projectController = controller;
            AppContext.projectControl = net.dalvavo.jomt.jcontrol.SelectionController.getInstance();
            AppContext.viewControl = net.dalvavo.jomt.jcontrol.ModeController.getInstance();
            ProjectHolder.messageBridge = new MessageBridge();
            initViewModel();
            
            AppContext2.panelFactory = new PanelFactory();
            AppContext2.viewProvider = new ViewProvider();
            AppContext2.theme = Themes.DEFAULT;
        }

        // keep the model scope in sync with the loaded project
        project.addPropertyChangeListener(e -> {
            // Every change of isLoadedPrj rebinds the model scope: on true it receives the project
            // root and its editing domain, on false both are cleared so the scope holds nothing of
            // the closed project.
            if ("isLoadedPrj".equals(e.getPropertyName())) {
                ModelScope modelScope = ModelScopeRegistry.INSTANCE.getScope("");
                
                if ((boolean) e.getNewValue()) {
                    ProjectRoot root = project.getRoot();
                    EditingDomain domain = root.domainProvider.getDomain();
                    ResourceSet resourceSet = domain.getResourceSet();

                    modelScope.getContextData().set(ProjectRoot.class, root);
                    modelScope.setDomain(domain);

                    // Models are loaded only when the resource set holds at least one UML Model
                    // object; a project without one skips the loader.
                    if (!Iterables.isEmpty(ResourceSets.getObjects(resourceSet, Model.class))) {
                        ModelLoader.load(resourceSet);
                    }
                } else {
                    modelScope.getContextData().remove(ProjectRoot.class);
                    modelScope.setDomain(null);
                }
            }
        });

        new DeleteConfirmJobListener().createListener(Messages.properties);

        // Initialize the component to view diagrams on desktop
        if (!AppContext.isApiMode()) {
            // Desktop only: API mode skips this block, so no diagram initializer watches the
            // project or editor there.
            ResourceScope.begin();

            DiagramInitializer diagramInitializer = new DiagramInitializer();

            // The initializer is registered with the editor and then observes both the project and
            // the editor, so it follows project loads and editor changes.
            editor.addDiagramInitializer(diagramInitializer);
            diagramInitializer.setProject(project);
            diagramInitializer.observeProject(project);
            diagramInitializer.observeEditor(editor);
        }

        // write debug log
        writeDebugLog(debug);

        CommandManager commandManager = CommandManager.getInstance();
        // Each command gets a transactional executor when a project is open and its domain is a
        // TransactionalEditingDomain; with no root or another domain type it falls back to the
        // executor from super. The check runs per command, so a project opened later is picked up.
        commandManager.setExecutorFactory(new CommandExecutorFactory() {
            @Override
            public CommandExecutor createExecutor(AbstractCommand command) {
                ProjectRoot root = ProjectHolder.projectModel.getRoot();
                if (root != null) {
                    EditingDomain domain = root.domainProvider.getDomain();
                    if (domain instanceof TransactionalEditingDomain) {
                        return new TransactionalCommandExecutor((TransactionalEditingDomain) domain, command);
                    }
                }
                return super.createExecutor(command);
            }
        });

        // Commands are looked up in this package; initDefaults registers the same package for the
        // API path.
        commandManager.registerCommandPackage("net.dalvavo.jomt.jcontrol");

        // Runs after the executor factory is in place; it returns at once in API mode and stops
        // early when headless.
        loadRecentState();

        // validation

        ProjectHolder.projectModel.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent event) {
                // Constraints load on the first project load that finds no validation client
                // context; the listener then removes itself, so later loads do not read them
                // again.
                if ("isLoadedPrj".equals(event.getPropertyName()) && (boolean) event.getNewValue()
                        && ClientContextManager.getInstance().getClientContexts().isEmpty()) {
                    net.dalvavo.emf.validation.ConstraintLoader loader = new net.dalvavo.emf.validation.ConstraintLoader();
                    // Constraint definitions for each model layer are read from resources beside
                    // their classes, plus one absolute classpath path for the bindings file.
                    loader.load(new URL[] {
                            net.dalvavo.emf.validation.ValidationResources.class.getResource("plugin.validation"),
                            net.dalvavo.uml2.constraints.Uml2JavaConstraints.class.getResource("java.validation"),
                            net.dalvavo.jmodel.constraints.JModelConstraints.class.getResource("java.validation"),
                            net.dalvavo.uml2.constraints.Uml2Constraints.class.getResource("uml2.validation"),
                            net.dalvavo.dd.di.constraints.DiConstraints.class.getResource("di.validation"),
                            net.dalvavo.dd.dc.constraints.DcConstraints.class.getResource("dc.validation"),
                            net.dalvavo.dd.dg.constraints.DgConstraints.class.getResource("dg.validation"),
                            getClass().getResource("/net/dalvavo/constraints/bindings.validation") });
                    ((ProjectModel) event.getSource()).removePropertyChangeListener(this);
                }
            }
        });

        // Every job result from CommandRunner2 goes to ErrorReporter together with the job that
        // CommandRunner2.resolve returns for it.
        CommandRunner2.addListener(e -> {
            ErrorReporter.reportJobResult(CommandRunner2.resolve(e.getJob()), e.getResult());
        }, true);

        LOGGER.debug("end initializing..");

        // Set only after every step above has finished, so an exception part way through leaves
        // the flag false and a later call runs all steps again.
        initialized = true;

        // AppContext.debugMode was set inside writeDebugLog above, so this check must stay after
        // that call.
        if (AppContext.debugMode) {
            // StartupTask runs on the FlavorChecker executor, so initialize does not wait for it.
            FlavorChecker.getExecutor().execute(StartupTask::run); // run in background
            project.addPropertyChangeListener(e -> {
                if ("isLoadedPrj".equals(e.getPropertyName())
                        && (boolean) e.getNewValue()) {
                    ProjectRoot root = project.getRoot();
                    // The pattern binds options only when the domain exposes default transaction
                    // options; other domains are left unchanged.
                    if (root.domainProvider.getDomain() instanceof TransactionalEditingDomain.DefaultOptions options) {
                        Map<Object, Object> map = new HashMap<>();
                        // The current defaults are copied first so the handler is added alongside
                        // them, and setDefaultTransactionOptions receives the combined map.
                        map.putAll(options.getDefaultTransactionOptions()); // keep current options
                        map.put(TransactionOptionKeys.HANDLER_KEY, new TransactionDebugging.Handler()); // add new option
                        options.setDefaultTransactionOptions(map);
                    }
                }
            });
        }
    }

    private void initViewModel() {
        ProjectHolder.classifierResolver = new ClassifierResolver();
    }

    private void setupJnaLibraryPath() {
        // Only a file URL for the location of JNA's Platform class is handled; any other protocol
        // leaves the property untouched.
        URL url = ClassLocator.locate(Platform.class);
        if ("file".equalsIgnoreCase(url.getProtocol())) {
            try {
                Path path = Paths.get(url.toURI());
                // The native folder is looked for beside that location under
                // Platform.RESOURCE_PREFIX, e.g. a jar at /lib/jna.jar with prefix linux-x86-64
                // gives /lib/linux-x86-64, and the property is set only when that directory
                // exists.
                Path jnaLibraryPath = path.getParent().resolve(Platform.RESOURCE_PREFIX);
                if (Files.isDirectory(jnaLibraryPath)) {
                    System.setProperty("jna.boot.library.path", jnaLibraryPath.toString());
                }
            } catch (URISyntaxException e) {
                LOGGER.warn("Failed to setup \"jna.boot.library.path\"", e);
            }
        }
    }

    /**
     * Creates a error log
     * 
     * @param debugMode true to output error log
     */
    private void writeDebugLog(boolean debugMode) {

        // Stored first because initialize reads AppContext.debugMode after this call; the log
        // below is written whether the flag is true or false.
        AppContext.debugMode = debugMode;

        PrintWriter writer = null;
        try {
            // FileWriter truncates the file, so each start replaces the previous log; the one
            // writer is shared by ErrorUtil, ErrorReporter and WebServiceLogger.
            FileWriter fileWriter = new FileWriter(DebugLogInfo.getLogFile());
            writer = new PrintWriter(fileWriter);
            ErrorUtil.setWriter(writer);

            ErrorReporter.getInstance().setWriter(writer);

            WebServiceLogger.getInstance().setWriter(writer);

        } catch (IOException e) {
            // If the file cannot be opened, the system properties go to standard error and the
            // three writers above are not set by this method.
            writer = new PrintWriter(System.err);
        }

        String lineSeparator = System.getProperty("line.separator");

        StringBuilder builder = new StringBuilder();
        builder.append("===========================================================");
        builder.append(lineSeparator);
        builder.append(DebugLogInfo.getTitle());
        builder.append(lineSeparator);
        builder.append("date: ");
        Calendar cal = Calendar.getInstance();
        // Long date and time in a fixed UK locale, so the header format does not depend on the
        // user's locale.
        DateFormat format = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, Locale.UK);
        builder.append(format.format(cal.getTime()));
        builder.append(lineSeparator);
        builder.append("ver: ");
        builder.append(VersionInfo.getVersion());
        String buildNumber = System.getProperty("build.number");
        // The build number is appended as " / " plus the number only when it is non-empty.
        if (!buildNumber.isEmpty()) {
            builder.append(" / ");
            builder.append(buildNumber);
        }
        builder.append(lineSeparator);
        builder.append("java ver: ");
        builder.append(System.getProperty("java.version"));
        builder.append(lineSeparator);
        builder.append("java vendor: ");
        builder.append(System.getProperty("java.vendor"));
        builder.append(lineSeparator);
        builder.append("os name: ");
        builder.append(System.getProperty("os.name"));
        builder.append(lineSeparator);
        builder.append("os ver: ");
        builder.append(System.getProperty("os.version"));
        builder.append(lineSeparator);
        builder.append("look and feel: ");
        builder.append(UIManager.getLookAndFeel().getName());
        builder.append(lineSeparator);
        builder.append("system scale: ");
        double systemScale = ScreenScale.getScale();
        // Percent with two decimals, e.g. a scale of 1.5 prints as 150.00%; any scale above 1 is
        // also marked as high resolution.
        DecimalFormat decimalFormat = new DecimalFormat("##0.00%");
        builder.append(decimalFormat.format(systemScale));
        if (systemScale > 1) {
            builder.append(" (High Resolution Scale)");
        }
        builder.append(lineSeparator);
        builder.append("===========================================================");
        builder.append(lineSeparator);
        builder.append("----------------------------------------------------------");
        builder.append(lineSeparator);
        builder.append("                   System Properties                      ");
        builder.append(lineSeparator);
        builder.append("----------------------------------------------------------");
        builder.append(lineSeparator);
        // The header goes through ErrorUtil, whereas the properties below go straight to the local
        // writer.
        ErrorUtil.writeLine(builder.toString());
        builder.delete(0, builder.length());

        writeSystemProperties(writer);

        if (writer != null) {
            writer.flush();
        }
    }

    /**
     * Output the system properties to the specified writer.
     * 
     * @param writer the writer.
     */
    private static void writeSystemProperties(PrintWriter writer) {
        // sort by key name
        Properties properties = System.getProperties();
        // Copying into a TreeMap sorts the entries by key, so e.g. file.encoding is written before
        // java.version.
        TreeMap<Object, Object> treeMap = new TreeMap<>(properties);
        Set<Map.Entry<Object, Object>> entrySet = treeMap.entrySet();
        for (Map.Entry<Object, Object> entry : entrySet) {
            Object key = entry.getKey();
            Object value = entry.getValue();
            writer.println(key + "=" + value);
        }
    }

    /**
     * Load state of the last file from the previous sessions.
     */
    private void loadRecentState() {
        // API mode restores none of the saved state.
        if (AppContext.isApiMode()) {
            return;
        }

        // set dirs
        loadWorkDirs();

        // recent files
        List<String> files = loadRecentFiles();

        // opened diagrams
        List<String> openedDiagrams = loadOpenedDiagrams();

        // Headless runs still read the work dirs and the lists, which also set the list sizes on
        // the project model, but add no entries and show no window.
        if (GraphicsEnvironment.isHeadless()) {
            return;
        }
        // add files
        ProjectHolder.projectModel.addRecentFiles(files, openedDiagrams);
        // recent template project files
        List<String> templateProjectFiles = loadRecentTemplateProjectFiles();
        // Defaults are added only when no template project was saved.
        if (templateProjectFiles.isEmpty()) {
            ProjectHolder.projectModel.addDefaultTemplateProjectFiles();
        }
        // Each saved list is walked from its last entry to its first, e.g. entries 0, 1, 2 are
        // added in the order 2, 1, 0.
        for (int i = templateProjectFiles.size() - 1; i >= 0; i--) {
            ProjectHolder.projectModel.addRecentTemplateProjectFile(templateProjectFiles.get(i));
        }

        // recent template mm files
        List<String> templateMmFiles = loadRecentTemplateMmFiles();
        for (int i = templateMmFiles.size() - 1; i >= 0; i--) {
            ProjectHolder.projectModel.addRecentTemplateMmFile(templateMmFiles.get(i));
        }

        //// recent template activity diagram files
        List<String> templateActivityFiles = loadRecentTemplateActivityFiles();
        for (int i = templateActivityFiles.size() - 1; i >= 0; i--) {
            ProjectHolder.projectModel.addRecentTemplateActivityFile(templateActivityFiles.get(i));
        }

        //// recent template flowchart files
        List<String> templateFlowchartFiles = loadRecentTemplateFlowchartFiles();
        for (int i = templateFlowchartFiles.size() - 1; i >= 0; i--) {
            ProjectHolder.projectModel.addRecentTemplateFlowchartFile(templateFlowchartFiles.get(i));
        }

        //// recent template dataflow files
        List<String> templateDataflowFiles = loadRecentTemplateDataflowFiles();
        for (int i = templateDataflowFiles.size() - 1; i >= 0; i--) {
            ProjectHolder.projectModel.addRecentTemplateDataflowFile(templateDataflowFiles.get(i));
        }

        // recent external tool
        String lang = MessageResources.getLanguageCode();
        // External tools are restored only for language codes other than these four; for those
        // four neither saved nor default tools are added.
        if (!(lang.equals("J") || lang.equals("U") || lang.equals("T") || lang.equals("H"))) {
            List<String> externalTools = loadRecentExternalTools();
            if (externalTools.isEmpty()) {
                ProjectHolder.projectModel.addDefaultExternalTools();
            }

            for (int i = externalTools.size() - 1; i >= 0; i--) {
                String toolPath = externalTools.get(i);
                ProjectHolder.projectModel.addRecentExternalTool(toolPath);
            }
        }

        // Shadow switches for elements and for lines come from the model settings.
        ElementShadow.setShadowOn(ModelSettings.getBoolean("shadow.on.elements"));
        LineShape.setShadowOn(ModelSettings.getBoolean("shadow.on.lines"));

        // main window, as QuitCommand saved it
        loadWindowState();
    }

    /**
     * Shows the main window at the location and size it had when the program last quit, maximized
     * if it was.
     */
    private void loadWindowState() {
        java.awt.Component window = AppContext.diagramView.getMainComponent();
        // Nothing is restored unless the main component is a Frame.
        if (!(window instanceof java.awt.Frame)) {
            return;
        }
        java.awt.Frame frame = (java.awt.Frame) window;
        // Bounds come from four saved integer settings; maximizing is applied on top, so these
        // bounds stay the frame's normal size.
        frame.setBounds(Messages.settings.getInt("ui.window.location.x"), Messages.settings.getInt("ui.window.location.y"),
                Messages.settings.getInt("ui.window.size.width"), Messages.settings.getInt("ui.window.size.height"));
        if (Messages.settings.getBoolean("ui.window.size.maximized")) {
            // OR keeps any other extended state bits already set.
            frame.setExtendedState(frame.getExtendedState() | java.awt.Frame.MAXIMIZED_BOTH);
        }
        AppContext.diagramView.updateTitle();
        // The menus filled while the program runs: the recent files, the mind map templates and the
        // external tools.
        new net.dalvavo.jomt.jview.RecentFilesMenu().update();
        new net.dalvavo.jomt.jview.MindMapTemplateMenu().update();
        new net.dalvavo.jomt.jview.ExternalToolMenuUpdater().update();
        // Shown last, after the title and menus are filled.
        frame.setVisible(true);
    }

    /**
     * Load work dirs
     */
    private void loadWorkDirs() {
        // Each directory is applied only when its key exists; a missing key keeps whatever
        // AppContext already holds.
        String workDir = Messages.properties.getProperty("ui.workdir");
        if (workDir != null) {
            AppContext.setWorkDir(workDir);
        }
        String templateProjectDir = Messages.properties.getProperty(
                "ui.workdir.template.project");
        if (templateProjectDir != null) {
            AppContext.setTemplateProjectDir(templateProjectDir);
        }
        String templateMMDir = Messages.properties.getProperty(
                "ui.workdir.template.mm");
        if (templateMMDir != null) {
            AppContext.setTemplateMmDir(templateMMDir);
        }
        String templateActivityDir = Messages.properties.getProperty(
                "ui.workdir.template.activity.diagram");
        if (templateActivityDir != null) {
            AppContext.setTemplateActivityDir(templateActivityDir);
        }
        String templateFlowchartDir = Messages.properties.getProperty(
                "ui.workdir.template.flowchart");
        if (templateFlowchartDir != null) {
            AppContext.setTemplateFlowchartDir(templateFlowchartDir);
        }
        String javaDir = Messages.properties.getProperty("ui.javadir");
        if (javaDir != null) {
            AppContext.setJavaDir(javaDir);
        }
    }

    /**
     * Load recent file list
     * 
     * @return recent file list
     */
    private List<String> loadRecentFiles() {

        // load recent number
        int recentNumber = Messages.properties.getInt("jude.recent_file_number");
        // The count is stored on the project model and also limits how many indexed keys
        // readIndexedList reads.
        ProjectHolder.projectModel.setRecentFileNumber(recentNumber);

        // load recent files
        return readIndexedList(recentNumber, "jude.recent_file_");
    }

    /**
     * Read indexed list
     * 
     * @param recentNumber recent number
     * @param prefix prefix
     * @return indexed list
     */
    private List<String> readIndexedList(int recentNumber, String prefix) {
        List<String> files = new ArrayList<String>();
        String key;
        String file;

        // Reads keys prefix0 to prefix(n-1) and drops null or empty values, so gaps shrink the
        // list: with n = 3 and key 1 empty the result has two items; n of zero or less gives an
        // empty list.
        for (int i = 0; i < recentNumber; i++) {
            key = prefix + i;
            file = Messages.properties.getString(key);
            if (file != null && !file.equals("")) {
                files.add(file);
            }
        }

        return files;
    }

    /**
     * Load recent template project file list
     * 
     * @return recent file list
     */
    private List<String> loadRecentTemplateProjectFiles() {

        // load recent number
        int recentNumber = Messages.properties.getInt(
                "jude.recent_template_project_file_number");
        ProjectHolder.projectModel.setRecentTemplateProjectFileNumber(recentNumber);

        // load recent files
        return readIndexedList(recentNumber, "jude.recent_template_project_file_");
    }

    /**
     * load recent template mm file list
     * 
     * @return recent file list
     */
    private List<String> loadRecentTemplateMmFiles() {

        // load recent number
        int recentNumber = Messages.properties.getInt("jude.recent_template_mm_file_number");
        ProjectHolder.projectModel.setRecentTemplateMmFileNumber(recentNumber);

        // load recent files
        return readIndexedList(recentNumber, "jude.recent_template_mm_file_");
    }

    /**
     * Load recent template activity file list
     * 
     * @return recent file list
     */
    private List<String> loadRecentTemplateActivityFiles() {

        // load recent number
        int recentNumber = Messages.properties.getInt(
                "jude.recent_template_activity_file_number");
        ProjectHolder.projectModel.setRecentTemplateActivityFileNumber(recentNumber);

        // load recent files
        return readIndexedList(recentNumber, "jude.recent_template_activity_file_");
    }

    /**
     * Load recent template flowchart file list
     * 
     * @return recent file list
     */
    private List<String> loadRecentTemplateFlowchartFiles() {

        // load recent number
        int recentNumber = Messages.properties.getInt(
                "jude.recent_template_flowchart_file_number");
        ProjectHolder.projectModel.setRecentTemplateFlowchartFileNumber(recentNumber);

        // load recent files
        return readIndexedList(recentNumber, "jude.recent_template_flowchart_file_");
    }

    /**
     * Load recent template dataflow file list
     * 
     * @return recent file list
     */
    private List<String> loadRecentTemplateDataflowFiles() {

        // load recent number
        int recentNumber = Messages.properties.getInt(
                "jude.recent_template_dataflow_file_number");
        ProjectHolder.projectModel.setRecentTemplateDataflowFileNumber(recentNumber);

        // load recent files
        return readIndexedList(recentNumber, "jude.recent_template_dataflow_file_");
    }

    /**
     * Load recent opened diagram lists
     * 
     * @return recent opened diagram list
     */
    private List<String> loadOpenedDiagrams() {
        // Uses the recent-file count again with the key of each recent file plus _opened_diagrams;
        // unlike readIndexedList only null is dropped, so empty strings are kept.
        int recentNumber = Messages.properties.getInt("jude.recent_file_number");
        List<String> diagrams = new ArrayList<String>();
        for (int i = 0; i < recentNumber; i++) {
            String key = "jude.recent_file_" + i
                    + "_opened_diagrams";
            String value = Messages.properties.getString(key);
            if (value != null) {
                diagrams.add(value);
            }
        }
        return diagrams;
    }

    /**
     * load recent external tool.
     * 
     * @return recent external tool list
     */
    private List<String> loadRecentExternalTools() {
        String toolPathListStr = Messages.properties.getString("jude.recent_external_tool");

        // ToolParser splits the one stored string into paths; copying into an ArrayList gives a
        // list that can grow, unlike Arrays.asList alone.
        String[] toolPathList = ToolParser.parse(toolPathListStr);
        return new ArrayList<String>(Arrays.asList(toolPathList));
    }

    private boolean containsArg(String[] args, String string) {
        for (int i = 0; i < args.length; i++) {
            // Case-insensitive, so -debug and -DEBUG both match -Debug.
            if (args[i].equalsIgnoreCase(string)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Sets initialized to the specified value.
     * 
     * @param initialized the value to set.
     */
    public void setInitialized(boolean initialized) {
        // Clearing the flag lets initialize run all its steps again.
        this.initialized = initialized;
    }

    public void initForApi() {
        // Shares the flag with initialize but never sets it, so each call runs initDefaults until
        // initialize has completed.
        if (initialized) {
            return;
        }

        LOGGER.debug("start initializing for API.");

        initDefaults();

        LOGGER.debug("end initializing for API.");
    }

    private void initDefaults() {
        // Message properties are replaced before MessageResources.init, then batch mode is
        // switched on in both AppContext and ErrorReporter.
        Messages.properties = new MessageProperties();
        MessageResources.init();
        AppContext.setBatchMode(true);

        ErrorReporter.setBatchMode(true);

        CommandManager commandManager = CommandManager.getInstance();
        commandManager.registerCommandPackage("net.dalvavo.jomt.jcontrol");
    }
}
