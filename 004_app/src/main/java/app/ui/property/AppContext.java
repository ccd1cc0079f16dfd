package app.ui.property;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.filechooser.FileSystemView;

import net.dalvavo.jomt.jcontrol.SelectionController;
import net.dalvavo.jomt.jcontrol.mode.ModeControl;
import net.dalvavo.jomt.jcontrol.ModeController;
import net.dalvavo.jomt.jutil.LayoutUtil;
import net.dalvavo.jomt.jview.UiFactory;
import net.dalvavo.jomt.jview.ErrorLogger;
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
}
