package app.ui.property;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import java.awt.GraphicsEnvironment;
import java.beans.PropertyChangeListener;

import javax.swing.filechooser.FileSystemView;

import app.menu.handlers.BusyState;
import app.menu.handlers.EditModeState;
import app.menu.handlers.EditingContext;
import app.menu.handlers.ProjectState;
import app.ui.ModelAdapterFactory;

import net.dalvavo.jmodel.ProjectAccessor;
import net.dalvavo.jmodel.ProjectDocument;
import net.dalvavo.jmodel.ProjectModel;
import net.dalvavo.jmodel.ModelSettings;
import net.dalvavo.jomt.jcontrol.ProjectController;
import net.dalvavo.jomt.jcontrol.SelectionController;
import net.dalvavo.jomt.jcontrol.mode.ModeControl;
import net.dalvavo.jomt.jcontrol.ModeController;
import net.dalvavo.jomt.jutil.LayoutUtil;
import net.dalvavo.jomt.jview.UiFactory;
import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.jomt.jview.ErrorLogger;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.project.FileTransferUtil;
import net.dalvavo.jomt.jview.ViewManager;

/**
 * Process-wide state kept in static fields. Every caller sees the same values, and nothing here
 * synchronizes reads or writes.
 */
public class AppContext {
	public static ViewManager diagramView = null;
	public static UiFactory diagramPanel = null;
	public static SelectionController projectControl = null;
	public static ErrorLogger modelControl = null;
	public static ModeController viewControl = null;
	public static ModeControl modeControl = null;
	
	public static boolean batchMode = false;
	public static boolean silentMode = false;
	public static boolean readOnlyMode = false;
	public static boolean confirmOnExit = true;
	
	public static boolean openRose = false;
	public static boolean debugMode = false;
	
	public static boolean standalone = false;
	
	public static boolean validationOnEdtProhibited = false;
	
	public static boolean projectLoading = false;
	
	public static boolean validationEnabled = false;
	public static boolean validationRunning = false;
	
	/**
	 * Taken from the JVM's user.dir once, when the class initializes. Later changes to that
	 * property are not seen here.
	 */
	private static String currentDirectory = System.getProperty("user.dir");
	public static void setCurrentDirectory(String newCurrentDirectory) {
		currentDirectory = newCurrentDirectory;
	}
	public static String getCurrentDirectory() {
		return currentDirectory;
	}
	
	/**
	 * Each template path is fixed at class load as user.dir plus a subfolder, e.g.
	 * "<user.dir>/template/project" with the platform separator. The setters replace the whole
	 * path.
	 */
	private static String projectTemplatePath = 
		System.getProperty("user.dir") + File.separator + "template" + File.separator + "project";
	public static void setProjectTemplatePath(String value) {
		projectTemplatePath = value;
	}
	public static String getProjectTemplatePath() {
		return projectTemplatePath;
	}

	// For Mindmap
	private static String mindmapTemplatePath
		= System.getProperty("user.dir") + File.separator + "template" + File.separator + "mindmap";
	public static void setMindmapTemplatePath(String value) {
		mindmapTemplatePath = value;
	}
	public static String getMindmapTemplatePath() {
		return mindmapTemplatePath;
	}

	// For Activity Diagram
	private static String activityTemplatePath = System.getProperty("user.dir") + File.separator + "template" + File.separator + "activity_diagram";
	public static void setActivityTemplatePath(String path) {
		activityTemplatePath = path;
	}
	public static String getActivityTemplatePath() {
		return activityTemplatePath;
	}

	// For Flow Chart
	private static String flowchartTemplatePath = System.getProperty("user.dir") + File.separator + "template" + File.separator + "flowchart";
	public static void setFlowchartTemplatePath(String path) {
		flowchartTemplatePath = path;
	}
	public static String getFlowchartTemplatePath() {
		return flowchartTemplatePath;
	}

	// For Dataflow Diagram
	private static String dataflowTemplatePath = System.getProperty("user.dir") + File.separator + "template" + File.separator + "dataflow_diagram";
	public static void setDataflowTemplatePath(String path) {
		dataflowTemplatePath = path;
	}
	public static String getDataflowTemplatePath() {
		return dataflowTemplatePath;
	}
	
	public static String userDirectory
		= System.getProperty("user.dir");
	public static void setUserDirectory(String value) {
		userDirectory = value;
	}
	public static String getUserDirectory() {
		return userDirectory;
	}
	
	public static boolean m2mUpgradeSuppressed;
	
	public static boolean templateLoaded = false;
	
	public static boolean pluginMode = false;
	
	public static boolean testMode = false;
	
	public static boolean exitRequested = false;
	
	public static boolean isStandalone() {
		return standalone;
	}
	public static void setStandalone(boolean standalone) {
		AppContext.standalone = standalone;
	}

	/**
	 * Resets only diagramView, modelControl, viewControl and DiagramHolder.current. Flags, paths,
	 * diagramPanel, projectControl, modeControl and settings keep their values.
	 */
	public static void clear() {
		AppContext.diagramView = null;
		AppContext.modelControl = null;
		AppContext.viewControl = null;
		DiagramHolder.current = null;
	}

	/**
	 * The flag is stored in LayoutUtil, not in this class, so both accessors just delegate.
	 */
	public static void setLayoutFlag(boolean value){
		LayoutUtil.setLayoutFlag(value);
	}
	public static boolean isLayoutFlag(){
		return LayoutUtil.isLayoutFlag();
	}

	/**
	 * Resolved through Swing's FileSystemView rather than the user.home property, and returned as
	 * an absolute path.
	 */
	public static String getHomeDirectoryPath() {
	    FileSystemView filesys = FileSystemView.getFileSystemView();
	    File file = filesys.getHomeDirectory();
	    return file.getAbsolutePath();
	}

	/**
	 * One shared, unsynchronized HashMap, so null keys and values are accepted.
	 */
	public static Map<String, String> settings = new HashMap<String, String>();

	/**
	 * The editing environment of the main window. Null until a window registers itself, so
	 * callers check it before use.
	 */
	public static EditingContext EDITING = null;

	public static DiagramEditor editor = null;
	public static FileTransferUtil fileTransferUtil = null;
	public static ErrorReporter errorReporter = null;
	public static ProjectController projectController = null;
	public static ProjectDocument projectDocument = null;

	/**
	 * Dirty flag of the open project, cleared when the project has been written out.
	 */
	public static final ProjectState PROJECT_STATE = new ProjectState();

	/**
	 * False while start-up runs; set true once it has completed.
	 */
	public static boolean initialized = false;

	// Start options read from the command line by the initializer.
	public static boolean validate = false;
	public static boolean exquto = false;
	public static boolean roseXmi = false;
	public static boolean roseXmiOnlyModel = false;
	public static boolean roseXmiJapanese = false;

	// Editions with a reduced or special feature set.
	public static boolean specialEdition = false;
	public static boolean limitedEdition = false;

	private static boolean selfTesting = false;
	private static boolean restarting = false;

	/**
	 * True when the process was started by the command-line launcher rather than as the desktop
	 * application. The desktop start sets it to false before anything else reads it.
	 */
	private static boolean launched = false;

	public static void setLaunched(boolean value) {
		launched = value;
	}

	/**
	 * Command-line mode shows no dialogs: messages go to the log instead.
	 */
	public static boolean isCommandLineMode() {
		return launched;
	}

	public static boolean isBatchMode() {
		return batchMode;
	}

	public static void setBatchMode(boolean value) {
		batchMode = value;
	}

	/**
	 * API use initializes in batch mode (see the initializer's API entry), without the desktop
	 * views and without the recent-file state.
	 */
	public static boolean isApiMode() {
		return batchMode;
	}

	public static boolean isSelfTesting() {
		return selfTesting;
	}

	public static void setSelfTesting(boolean value) {
		selfTesting = value;
	}

	/**
	 * True while the application closes in order to start again; the window state is then kept.
	 */
	public static boolean isRestarting() {
		return restarting;
	}

	// Working folders remembered between sessions ("ui.workdir..." settings). Each starts as
	// the user's folder.
	private static String workDir = System.getProperty("user.dir");
	private static String templateProjectDir = System.getProperty("user.dir");
	private static String templateMmDir = System.getProperty("user.dir");
	private static String templateActivityDir = System.getProperty("user.dir");
	private static String templateFlowchartDir = System.getProperty("user.dir");
	private static String javaDir = System.getProperty("user.dir");

	public static void setWorkDir(String dir) {
		workDir = dir;
	}
	public static String getWorkDir() {
		return workDir;
	}
	public static void setTemplateProjectDir(String dir) {
		templateProjectDir = dir;
	}
	public static String getProjectTemplateDir() {
		return templateProjectDir;
	}
	public static void setTemplateMmDir(String dir) {
		templateMmDir = dir;
	}
	public static String getMindMapTemplateDir() {
		return templateMmDir;
	}
	public static void setTemplateActivityDir(String dir) {
		templateActivityDir = dir;
	}
	public static String getActivityTemplateDir() {
		return templateActivityDir;
	}
	public static void setTemplateFlowchartDir(String dir) {
		templateFlowchartDir = dir;
	}
	public static String getFlowchartTemplateDir() {
		return templateFlowchartDir;
	}
	public static void setJavaDir(String dir) {
		javaDir = dir;
	}
	public static String getJavaDir() {
		return javaDir;
	}

	/**
	 * The folder last used in a file dialog; starts as the current directory.
	 */
	private static String lastDirectory = null;
	public static String getLastDirectory() {
		return lastDirectory != null ? lastDirectory : currentDirectory;
	}
	public static void setLastDirectory(String dir) {
		lastDirectory = dir;
	}

	/**
	 * The user's home folder, from the user.home property.
	 */
	public static String getHomeDirectory() {
		return System.getProperty("user.home");
	}

	/**
	 * Shows the debug view of the project beside its structure view.
	 */
	public static boolean showProjectView = false;

	/**
	 * Busy while a long change of the model runs; the windows show the wait cursor meanwhile.
	 */
	public static final BusyState BUSY_STATE = new BusyState();

	public static final BusyState BUSY_INDICATOR = BUSY_STATE;

	/**
	 * Whether a diagram text is being edited in place.
	 */
	public static final EditModeState EDIT_MODE = new EditModeState();

	public static boolean isBusy() {
		return BUSY_STATE.isBusy();
	}

	/**
	 * True when no windows are shown: in batch mode, or on a machine without a display.
	 */
	public static boolean isHeadless() {
		return batchMode || GraphicsEnvironment.isHeadless();
	}

	/**
	 * The application's context as one object, for callers that reach the open project through
	 * it.
	 */
	public static final AppContext instance = new AppContext();
	public static final AppContext current = instance;
	public static final AppContext projectManager = instance;
	public static final AppContext projectContainer = instance;

	/**
	 * The project whose model was loaded or created last, or null while none is.
	 */
	public ProjectModel getCurrentProject() {
		return ProjectModel.getInstance().getCurrentProject();
	}

	/**
	 * The model of the open project, as getCurrentProject.
	 */
	public ProjectModel getModel() {
		return getCurrentProject();
	}

	/**
	 * The services of the open project (its document and transaction context), or null while
	 * no project is open.
	 */
	public ProjectAccessor.Context getServices() {
		ProjectModel project = getCurrentProject();
		return project == null ? null : project.getContext();
	}

	/**
	 * Listens to the states of the shared project model (such as "isLoadedPrj"), whichever project
	 * is open.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		ProjectModel.getInstance().addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		ProjectModel.getInstance().removePropertyChangeListener(listener);
	}

	private final Session session = new Session();

	/**
	 * The editing session of the main window.
	 */
	public Session getSession() {
		return session;
	}

	/**
	 * The editing session of the main window. Its settings also adapt model elements to the
	 * property sources the property panels show.
	 */
	public static class Session {
		public final ModelSettings settings = new SessionSettings();
	}

	private static class SessionSettings extends ModelAdapterFactory implements ModelSettings {
	}
}
