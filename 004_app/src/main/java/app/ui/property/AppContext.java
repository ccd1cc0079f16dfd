package app.ui.property;

import net.dalvavo.jomt.jcontrol.mode.DroppedFileHandler;
import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.awt.dnd.DropTargetListener;
import java.util.Map;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.Collections;
import java.beans.PropertyChangeListener;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.filechooser.FileSystemView;

import app.menu.handlers.BusyState;
import app.menu.handlers.EditModeState;
import app.menu.handlers.EditingContext;
import app.menu.handlers.ProjectState;
import net.dalvavo.jomt.jview.ManagementView;
import net.dalvavo.jomt.jview.DiagramRefresher;
import net.dalvavo.jomt.jview.EditableView;
import net.dalvavo.jomt.jview.ModeState;
import net.dalvavo.jomt.jview.ViewComponent;
import net.dalvavo.jomt.jview.ViewMode;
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
import net.dalvavo.jomt.jview.ProjectView;
import net.dalvavo.jomt.jview.ProjectTreeModel;
import net.dalvavo.golf.widget.Selection;
import net.dalvavo.golf.widget.Widget;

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
	public static Settings settings = new Settings();

	/** Settings of the running program by name. */
	public static class Settings extends HashMap<String, String> {
		private static final long serialVersionUID = 1L;

		/** Whether fork and join nodes are made upright ("vertical" set to true). */
		public boolean isVertical() {
			return Boolean.parseBoolean(get("vertical"));
		}
	}

	/**
	 * The editing environment of the main window. Null until a window registers itself, so
	 * callers check it before use.
	 */
	/**
	 * Told when a mind-map command that was asked to notify has changed the model; null when no
	 * one listens.
	 */
	public static ChangeNotifier notifier = null;

	public interface ChangeNotifier {
		/**
		 * @param notifyChange whether the command was asked to report its change
		 */
		void applyNotify(boolean notifyChange);
	}

	/** The choices the user made in dialogs, remembered in the user settings. */
	public static final UserChoices preferences = new UserChoices();

	public static final class UserChoices {
		private UserChoices() {
		}

		/** Remembers whether an image put on a topic keeps its width-to-height ratio. */
		public void setKeepImageRatio(boolean keepRatio) {
			app.menu.handlers.Messages.settings.setBoolean("mindmap.image.keep_ratio", keepRatio);
		}
	}

	/** Takes dropped files that no drop mode imports itself; null when none is registered. */
	public static DroppedFileHandler droppedFileHandler = null;
	public static EditingContext EDITING = null;

	/** The diagram editor in front (the commands given no diagram act on its diagram). */
	public static DiagramEditor editor = null;
	public static FileTransferUtil fileTransferUtil = null;
	public static ErrorReporter errorReporter = null;
	public static ProjectController projectController = null;
	public static ProjectDocument projectDocument = null;

	/**
	 * Dirty flag of the open project, cleared when the project has been written out.
	 */
	public static final ProjectState PROJECT_STATE = new ProjectState();
	public static final ProjectState PROJECT = PROJECT_STATE;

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
	 * Busy while a long change of the model runs; the windows show the wait cursor meanwhile.
	 */
	public static final BusyState BUSY_STATE = new BusyState();

	public static final BusyState BUSY_INDICATOR = BUSY_STATE;
	public static final BusyState busyGuard = BUSY_STATE;

	/**
	 * Whether a diagram text is being edited in place.
	 */
	public static final EditModeState EDIT_MODE = new EditModeState();
	public static final EditModeState editState = EDIT_MODE;

	/**
	 * The property panel of the main window; null while none is shown.
	 */
	public static ManagementView PROPERTY_PANEL = null;

	public static boolean isReadOnly() {
		return readOnlyMode;
	}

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

	/**
	 * The main window and its diagram views, read from the view manager current at each call.
	 */
	public static final ViewAccess views = new ViewAccess();
	public static final ViewAccess window = views;
	public static final ViewAccess viewManager = views;

	/**
	 * The main window as the commands reach it: its active mind-map editor, the view mode its
	 * editor redraws in, and the main view that knows the active window.
	 */
	public static final class ViewAccess {
		private final ViewMode viewMode = new ViewMode();

		/** The active diagram editor when it is a mind-map editor; null otherwise. */
		public DiagramRefresher activeRefresher() {
			DiagramEditor editor = diagramView == null ? null : diagramView.getCurrentDiagramEditor();
			return editor instanceof DiagramRefresher ? (DiagramRefresher) editor : null;
		}

		public DiagramRefresher getActiveRefresher() {
			return activeRefresher();
		}

		public DiagramRefresher getActiveView() {
			return activeRefresher();
		}

		public DiagramRefresher getCurrentView() {
			return activeRefresher();
		}

		public DiagramRefresher getCurrentDiagramView() {
			return activeRefresher();
		}

		/**
		 * The view of the active mind-map editor as one that may be editing text: stopping it ends
		 * the editor's edit in place. Null when no mind-map editor is active.
		 */
		public EditableView getFocusedView() {
			DiagramRefresher refresher = activeRefresher();
			return refresher == null ? null : refresher::stopEditing;
		}

		/** The view of the active mind-map editor, which may be editing text; null when none. */
		public ViewComponent getFocusedComponent() {
			DiagramRefresher refresher = activeRefresher();
			return refresher == null ? null : refresher.getViewComponent();
		}

		/** The main window, whose editor state this object holds. */
		public ViewAccess mainWindow() {
			return this;
		}

		public ViewAccess getMainWindow() {
			return this;
		}

		/** The windows of the program, of which topWidget is the main one. */
		public ViewAccess windows() {
			return this;
		}

		/** The view manager of the main window; null before the views are made. */
		public ViewManager getViewManager() {
			return diagramView;
		}

		/** The main window as a component holder, whose component is its frame; null before it exists. */
		public Object topWidget() {
			ManagementView main = getWindowManager();
			return main == null ? null : main.getMainWindow();
		}

		public ViewAccess getEditor() {
			return this;
		}

		public ViewAccess getEditorState() {
			return this;
		}

		public ViewMode getViewMode() {
			return viewMode;
		}

		public ModeState getModeState() {
			return viewMode;
		}

		/** The main view, which knows the active window; null before the views are made. */
		public ManagementView getWindowManager() {
			return diagramView == null ? null : diagramView.getWindowManager();
		}

		/** The active diagram editor when its selection can be cleared; null otherwise. */
		public net.dalvavo.jomt.jview.SelectionTarget getActiveSelectionTarget() {
			Object editor = diagramView == null ? null : diagramView.getCurrentDiagramEditor();
			return editor instanceof net.dalvavo.jomt.jview.SelectionTarget
					? (net.dalvavo.jomt.jview.SelectionTarget) editor : null;
		}

		/** The canvas of the active diagram editor; null when no editor is active. */
		public DiagramCanvas getActiveDiagramCanvas() {
			DiagramEditor editor = diagramView == null ? null : diagramView.getCurrentDiagramEditor();
			return editor == null ? null : new DiagramCanvas(editor);
		}

		/** Draws the active mind-map editor again; rebuild first builds its view anew. */
		public void refresh(boolean rebuild) {
			DiagramRefresher refresher = activeRefresher();
			if (refresher != null) {
				refresher.refresh(rebuild);
			}
		}

		/** The holder of the main window, or null before the views are made. */
		public Object getHost() {
			return diagramView == null || diagramView.getMainView() == null ? null
					: diagramView.getMainView().getWindowHolder();
		}

		/** Switches the editing of the selected label in place, as the edit mode state. */
		public net.dalvavo.jomt.jview.LabelEditor getLabelEditor() {
			return EDIT_MODE::setActive;
		}
	}

	/**
	 * The canvas of one diagram editor.
	 */
	public static final class DiagramCanvas {
		private final DiagramEditor editor;

		DiagramCanvas(DiagramEditor editor) {
			this.editor = editor;
		}

		/** A holder ({@link app.ComponentHolder}) of the window the canvas is shown in. */
		public Object getComponentHolder() {
			return (app.ComponentHolder) () -> javax.swing.SwingUtilities.getWindowAncestor(editor.getComponent());
		}
	}

	/** The views, under the names the mind-map code uses. */
	public static final ViewAccess viewHolder = views;
	public static final ViewAccess applicationContext = views;
	public static final ViewAccess mindmapFunctions = views;

	/** The application's views, as views. */
	public ViewAccess getApplication() {
		return views;
	}

	/** The settings of the application. */
	public AppSettings getConfig() {
		return AppSettings.instance;
	}

	/** The application's views, as views. */
	public ViewAccess getViewManager() {
		return views;
	}

	/** True while a diagram editor is open and active. */
	public static boolean isEditorActive() {
		return diagramView != null && diagramView.getCurrentDiagramEditor() != null;
	}

	/**
	 * The tool palette of the diagram editors, which modes hide when they finish.
	 */
	public static final class PaletteState {
		private volatile Component component;

		/** The component that shows the palette; null for none. */
		public void setComponent(Component component) {
			this.component = component;
		}

		/** Shows or hides the palette; nothing while none is set. */
		public void setVisible(boolean visible) {
			Component c = component;
			if (c != null) {
				c.setVisible(visible);
			}
		}
	}

	public static final PaletteState palette = new PaletteState();

	/**
	 * The active mind-map editor, as views.activeRefresher().
	 */
	public DiagramRefresher getDiagramRefresher() {
		return views.activeRefresher();
	}

	private static ProjectView projectView() {
		return diagramView == null ? null : diagramView.getProjectView();
	}

	private final ProjectService projectService = new ProjectService();

	/** The project view of the main window, as the commands reach it. */
	public ProjectService getProjectService() {
		return projectService;
	}

	public static final class ProjectService {
		/** The selection made in the project view, as a widget of that view; empty while no view is shown. */
		public ProjectSelection getRootObject() {
			return new ProjectSelection(projectView());
		}
	}

	/** The items selected in the project view, shown in that view's component. */
	public static final class ProjectSelection extends Selection implements Widget {
		private final ProjectView view;

		ProjectSelection(ProjectView view) {
			super(view == null || view.getSelection() == null ? Collections.emptyList() : view.getSelection().getItems());
			this.view = view;
		}

		@Override
		public Component getComponent() {
			return view == null ? null : view.getViewComponent();
		}
	}

	private final MainWindowAccess mainWindow = new MainWindowAccess();

	/** The main frame, read from the view manager current at each call. */
	public MainWindowAccess getMainWindow() {
		return mainWindow;
	}

	public static final class MainWindowAccess {
		/** The content pane of the main frame; an empty panel before the frame exists. */
		public Container getContentPane() {
			Window window = diagramView == null || diagramView.getMainView() == null ? null : diagramView.getMainView().getWindow();
			return window instanceof JFrame ? ((JFrame) window).getContentPane() : new JPanel();
		}

		/** The side panel of the main frame, where the project view is shown. */
		public MainWindowAccess getSidebar() {
			return this;
		}

		/** The width of the project view while it is shown; 0 otherwise. */
		public double getSidebarWidth() {
			ProjectView view = projectView();
			Component component = view == null ? null : view.getViewComponent();
			return component == null || !component.isShowing() ? 0 : component.getWidth();
		}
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

		/** The main window of the session; null before the views are made. */
		public ManagementView getMainFrame() {
			return diagramView == null ? null : diagramView.getMainFrame();
		}
	}

	private static class SessionSettings extends ModelAdapterFactory implements ModelSettings {
	}

	/**
	 * Redraws the diagram shown in the main window after the commands changed the model.
	 */
	public static final class ViewUpdater {
		private volatile boolean refreshEnabled = true;
		private volatile boolean silent;

		/** When now is true (and redrawing is not switched off), the current diagram is drawn again. */
		public void refresh(boolean now) {
			if (now && refreshEnabled) {
				ModeController.getInstance().refresh(true);
			}
		}

		/** As refresh. */
		public void updateView(boolean now) {
			refresh(now);
		}

		/** As refresh. */
		public void setRefresh(boolean now) {
			refresh(now);
		}

		/** Whether the editor tells nothing of the changes of the commands that follow. */
		public void setSilent(boolean silent) {
			this.silent = silent;
		}

		public boolean isSilent() {
			return silent;
		}

		/** As setSilent: true tells nothing of the changes that follow. */
		public void setQuietMode(boolean quiet) {
			setSilent(quiet);
		}

		/** Switches the redrawing after commands on or off. */
		public void setRefreshEnabled(boolean enabled) {
			this.refreshEnabled = enabled;
		}
	}

	/** The redrawing after commands, under the names the commands use. */
	public static final ViewUpdater VIEW = new ViewUpdater();
	public static final ViewUpdater view = VIEW;
	public static final ViewUpdater refresher = VIEW;
	public static final ViewUpdater VIEW_MANAGER = VIEW;
	public static final ViewUpdater viewRefresher = VIEW;
	public static final ViewUpdater viewer = VIEW;
	public static final ViewUpdater diagramEditor = VIEW;
	public static final ViewUpdater viewState = VIEW;
	public static final ViewUpdater state = VIEW;

	/**
	 * The tool modes of the diagram editors, as the commands and modes switch them.
	 */
	public static final class ModeAccess {

		/** Activates the named mode in the current diagram editor. */
		public void setMode(String mode) {
			if (diagramView != null) {
				ModeController.getInstance().selectMode(mode);
			}
		}

		/** As setMode, for the default selection mode. */
		public void setDefaultCommand(String mode) {
			setMode(mode);
		}

		/**
		 * After a tool made an element: unless keep is true (such as with Shift held) or the mode
		 * tool bar is locked, the editor goes back to its default mode.
		 */
		public void onElementCreated(boolean keep) {
			keepOrResetMode(keep);
		}

		/** As onElementCreated. */
		public void setKeepMode(boolean keep) {
			keepOrResetMode(keep);
		}

		/** The listeners that take what is dropped on a diagram. */
		public List<DropTargetListener> getDropTargetListeners() {
			return ModeController.getInstance().getDropTargetListeners();
		}
	}

	public static final ModeAccess MODE = new ModeAccess();
	public static final ModeAccess MODE_CONTROL = MODE;
	public static final ModeAccess toolState = MODE;
	public static final ModeAccess EXTENSIONS = MODE;
	public static final ModeAccess commandManager = MODE;

	private static void keepOrResetMode(boolean keep) {
		if (diagramView != null && diagramView.getDiagramEditor() != null) {
			ModeController.getInstance().setModeLocked(keep);
		}
	}

	/** As MODE.onElementCreated. */
	public void onElementCreated(boolean keep) {
		keepOrResetMode(keep);
	}

	/** As MODE.onElementCreated: a message was made; keep tells whether its tool stays on. */
	public void notifyMessageCreated(boolean keep) {
		keepOrResetMode(keep);
	}

	/** As MODE.onElementCreated, with Shift held keeping the tool. */
	public void setShiftPressed(boolean shiftPressed) {
		keepOrResetMode(shiftPressed);
	}

	/** As MODE.onElementCreated: false ends the tool unless the mode tool bar is locked. */
	public void setModeSticky(boolean sticky) {
		keepOrResetMode(sticky);
	}

	/** As setModeSticky. */
	public void setPending(boolean pending) {
		keepOrResetMode(pending);
	}

	/** As setModeSticky. */
	public void setActive(boolean active) {
		keepOrResetMode(active);
	}

	/**
	 * Whether a reply is made with each synchronous message: the setting
	 * "uml.sequence_diagram.return_message_automatic_mode".
	 */
	public boolean isAutoCreateReturnMessage() {
		return Boolean.parseBoolean(AppSettings.settings.getString("uml.sequence_diagram.return_message_automatic_mode"));
	}

	/**
	 * Whether new elements are laid out automatically: the setting "diagram.auto_layout", which
	 * this sets.
	 */
	public void setAutoLayout(boolean autoLayout) {
		settings.put("diagram.auto_layout", Boolean.toString(autoLayout));
	}

	/**
	 * The elements the commands of the project view work on: what is selected in the project
	 * view, and the element the last command made, which the next one can build on.
	 */
	public static final class ElementRepository {
		private volatile Object last;
		private volatile boolean keepSelection;
		private volatile boolean selectAfter = true;

		/** Keeps the element as the one the commands work on next. */
		public void select(Object element) {
			last = element;
		}

		/** As select. */
		public void add(Object element) {
			select(element);
		}

		/** As select. */
		public void store(Object element) {
			select(element);
		}

		/**
		 * The first element selected in the project view when it is of the type; else the element
		 * kept last when it is; null otherwise.
		 */
		public Object getSelected(Class<?> type) {
			ProjectView view = projectView();
			Object[] selected = view == null ? null : view.getSelectedModels();
			if (selected != null && selected.length > 0 && type.isInstance(selected[0])) {
				return selected[0];
			}
			Object kept = last;
			return type.isInstance(kept) ? kept : null;
		}

		/** As getSelected. */
		public Object find(Class<?> type) {
			return getSelected(type);
		}

		/** As getSelected. */
		public Object acquire(Class<?> type) {
			return getSelected(type);
		}

		/** Whether the selection of the diagram stays as it is after the command. */
		public void setKeepSelection(boolean keepSelection) {
			this.keepSelection = keepSelection;
		}

		/** Whether the element a command makes is selected afterwards. */
		public void setSelectAfter(boolean selectAfter) {
			this.selectAfter = selectAfter;
		}
	}

	public static final ElementRepository selection = new ElementRepository();
	public static final ElementRepository repository = selection;
	public static final ElementRepository modelRepository = selection;
	public static final ElementRepository selectionHandler = selection;

	/** Whether the text of a diagram is being edited in place, under the name the commands use. */
	public static final EditModeState MODIFIED_STATE = EDIT_MODE;

	/**
	 * Whether the copy of the program is registered. Only the licence code may set it; it stays
	 * false until then.
	 */
	public static boolean registered = false;

	/**
	 * Told of each command the user runs (by name), for example to record it; null while nobody
	 * listens.
	 */
	public interface CommandListener {
		void commandExecuted(String commandName);
	}

	public static CommandListener commandListener = null;

	/** The commands run (by name) and how often, reported with the update check. */
	public static final Map<Object, Object> COMMAND_LOG = Collections.synchronizedMap(new LinkedHashMap<Object, Object>());

	/** The facts of the open session, under the name the commands use. */
	public static final class SessionInfo {
		/** The name of the open project, or null while none is. */
		public String getProjectName() {
			return ProjectTreeModel.getProjectName();
		}
	}

	public static final SessionInfo SESSION = new SessionInfo();

	public static final AppContext INSTANCE = instance;

	/** The diagram editor shown in the main window, or null. */
	public DiagramEditor getDiagramEditor() {
		return diagramView == null ? null : diagramView.getCurrentDiagramEditor();
	}

	/** As getDiagramEditor. */
	public DiagramEditor getEditor() {
		return getDiagramEditor();
	}

	/** As getDiagramEditor. */
	public DiagramEditor getCurrentEditor() {
		return getDiagramEditor();
	}

	/** The manager of the diagram views of the main window, or null before it is made. */
	public ViewManager getDiagramViewManager() {
		return diagramView;
	}

	/** The main view, which knows the active window; null before the views are made. */
	public ManagementView getWindowManager() {
		return views.getWindowManager();
	}

	/** The working directory of the program. */
	public static String getWorkingDirectory() {
		return getWorkDir();
	}

	/** The folder the file dialogs open in: the one used last, else the working directory. */
	public static String getDefaultFolder() {
		String last = getLastDirectory();
		return last != null ? last : getCurrentDirectory();
	}

	/** Makes the directory (and its parents) when it does not exist; false when that fails. */
	public static boolean ensureDirectory(String path) {
		if (path == null) {
			return false;
		}
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs();
	}

	/** The title of the dialog that opens a template of an activity diagram. */
	public static String getActivityDiagramTitle() {
		return Resources.getMessages().getString("ui.dialog.open_activity_template.title");
	}

	/** The title of the dialog that opens a template of a flowchart. */
	public static String getActivityDiagramTitleForOption1() {
		return Resources.getMessages().getString("ui.dialog.open_flowchart_template.title");
	}

	/** The title of the dialog that opens a template of a data flow diagram. */
	public static String getActivityDiagramTitleForOption2() {
		return Resources.getMessages().getString("ui.dialog.open_dataflow_template.title");
	}

	/** The title of the dialog that opens a template of a mind map. */
	public static String getMindMapTitle() {
		return Resources.getMessages().getString("ui.dialog.open_mindmap_template.title");
	}

	/** The title of the dialog that saves a diagram as a template. */
	public static String getOpenTitle() {
		return Resources.getMessages().getString("ui.dialog.save_template.title");
	}

	/** A long task starts (such as printing): the windows show the wait cursor until it ends. */
	public void beginTask() {
		BUSY_STATE.enter();
	}

	/** The task begun last ends. */
	public void endTask() {
		BUSY_STATE.exit();
	}

	/**
	 * Whether join and fork bars are drawn across (horizontal), not upright: the setting
	 * "uml.join_node.horizontal".
	 */
	public boolean isHorizontal() {
		return Boolean.parseBoolean(AppSettings.settings.getString("uml.join_node.horizontal"));
	}

	/** True once the program was asked to end. */
	public static boolean isClosed() {
		return exitRequested;
	}

	/** True unless the program runs read-only. */
	public static boolean isEditable() {
		return !isReadOnly();
	}
}
