package net.dalvavo.jomt.jview;

import net.dalvavo.jomt.jview.Editor;

import app.ui.property.AbstractView;
import app.ui.property.AlignEditorsManager;
import app.ui.property.AppContext;
import app.ui.property.AppSettings;
import app.ui.property.ConfigReader;
import app.ui.property.DiagramHolder;
import app.ui.property.Resources;
import app.ui.ViewContext;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenuBar;

import net.dalvavo.core.product.LicenseManager;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.emf.common.ecore.ModelUtil;
import net.dalvavo.golf.control.ActionStateMap;
import net.dalvavo.golf.control.PropertyBinding;
import net.dalvavo.golf.control.DalvavoAction;
import net.dalvavo.golf.widget.PanelWidget;
import net.dalvavo.golf.widget.ComponentWidget;
import net.dalvavo.golf.widget.ContentWidget;
import net.dalvavo.golf.widget.WindowHolder;
import net.dalvavo.golf.widget.WindowWidget;
import net.dalvavo.jmodel.ProjectAccessor;
import net.dalvavo.jmodel.ProjectModel;
import net.dalvavo.jomt.jutil.LabelUtil;
import net.dalvavo.jomt.jutil.LayoutUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A view that's used as the main window of the application.
 */
public class ManagementView  extends AbstractView implements PropertyChangeListener, JMTDiagramView
{
    static final Logger logger = LoggerFactory.getLogger(ManagementView.class);

    private ActionStateBinder listenerFactory;
    /**
     * Static and shared by all instances; each constructor overwrites it.
     */
    private static ConfigReader resourceBundle;
    private ActionStateMap modelListener;
    private ProjectAccessor currentProject;

    /**
     * Shows an error and throws when the management resources are missing. The peer is initialized
     * only after that check passes.
     */
    public ManagementView()
    {
    	super();
    	
        setDetachable(false);

        resourceBundle = Resources.getManagementResources();
        if (resourceBundle == null)
        {
            ErrorLogger.showError("app", "no_management_window_property.message");
            throw new RuntimeException("resource for ManagementView was not found.");
        }
        ((ManagementViewPeer) peer).initialize();
    }

    public ManagementViewPeer getPeer()
    {
        return (ManagementViewPeer) peer;
    }

    public Point getLocation()
    {
        return getPeer().getLocation();
    }

    public Dimension getSize()
    {
        return getPeer().getSize();
    }

    public boolean isMaximized()
    {
        return getPeer().isMaximized();
    }

    /**
     * Does nothing while DiagramHolder.listenersDisabled is set. Otherwise the listener factory
     * must already be set.
     */
    public void addView(Editor view)
    {
        if (DiagramHolder.listenersDisabled)
        {
            return;
        }
        listenerFactory.updateDiagramActions(view);
    }

    public void insertView(Editor view)
    {
        getPeer().insertView(view);
    }

    public void removeView(Editor view)
    {
        getPeer().removeView(view);
    }

    public Editor getViewAt(int index)
    {
        return getPeer().getViewAt(index);
    }

    public void selectView(Editor view, boolean select)
    {
        getPeer().selectView(view, select);
    }

    public void closeView(Editor view)
    {
        getPeer().closeView(view);
    }

    public void refresh()
    {
        getPeer().refresh();
    }

    /**
     * Moves the action-state listener and the "modified" listener from the previous project to the
     * new one. Passing the same project does nothing, and null only detaches.
     */
    public void setProject(ProjectAccessor project)
    {
        if (currentProject == project)
        {
            return;
        }
        if (currentProject != null)
        {
            // This has to run before modelListener is cleared, or the old listener could no longer
            // be removed.
            currentProject.removePropertyChangeListener(modelListener);
            modelListener = null;
            currentProject.model.removePropertyChangeListener("modified", this);
        }
        if (project != null)
        {
            // Requires the listener factory to be set.
            modelListener = listenerFactory.createProjectActionState(project);
            project.addPropertyChangeListener(modelListener);
            project.model.addPropertyChangeListener("modified", this);
        }

        currentProject = project;
    }

    public void attachFileListener(ViewManager mgr)
    {
        mgr.addPropertyChangeListener(listenerFactory.createViewActionState(mgr));
        ActionStateMap navigationState = listenerFactory.createNavigationActionState(mgr.getFocusTracker());
        mgr.getFocusTracker().addPropertyChangeListener(navigationState);
    }

    public Action getAction(String actionName)
    {
        return listenerFactory.getActionMap().get(actionName);
    }

    public void attachRecentListener(ProjectModel model)
    {
        model.addPropertyChangeListener(listenerFactory.createUndoRedoState(model));
    }

    public void attachRecentMenuListener(ProjectModel model)
    {
        model.addPropertyChangeListener(buildRecentController(model));
    }

    public void attachDiagramListener(DiagramEditor view)
    {
        if(DiagramHolder.listenersDisabled)
        {
            return;
        }

        if (ModelUtil.isExcluded(view.getDiagram()))
        {
            return;
        }
        view.addPropertyChangeListener(listenerFactory.createDiagramEditorActionState(view));
    }

    /**
     * Binds four menus, one each to the recent file, recent diagram, recent mind map template and
     * recent external tool properties of the project.
     */
    protected net.dalvavo.golf.control.BindingGroup buildRecentController(ProjectModel project)
    {
        net.dalvavo.golf.control.BindingGroup controller = new net.dalvavo.golf.control.BindingGroup();

        PropertyBinding selector1 = new RecentFilesMenu();
        selector1.bind(project, "recentFileName", null, null, null);
        controller.addBinding(selector1);

        PropertyBinding selector2 = new RecentFilesMenu();
        selector2.bind(project, "recentFileDgm", null, null, null);
        controller.addBinding(selector2);

        PropertyBinding selector3 = new MindMapTemplateMenu();
        selector3.bind(project, "recentTemplateMMFileName", null, null, null);
        controller.addBinding(selector3);

        PropertyBinding selector4 = new ExternalToolMenuUpdater();
        selector4.bind(project, "recentExternalToolKey", null, null, null);
        controller.addBinding(selector4);

        return controller;
    }

    /**
     * Closing the main window ends the JVM with status 0.
     */
    public void windowClosed(WindowEvent e)
    {
        System.exit(0);
    }

    /**
     * Closing goes through the "Quit" action instead of closing the window directly.
     */
    public void windowClosing(WindowEvent e)
    {
        new DalvavoAction("Quit").actionPerformed(new ActionEvent(e
                .getSource(), e.getID(), "Quit"));
    };

    @Override
    public void windowDeactivated(WindowEvent e)
    {
        super.windowDeactivated(e);
        onDeactivate();
    }

    public void onDeactivate()
    {
        getPeer().onDeactivate();
    }

    public ContentWidget getMainWidget()
    {
        return getPeer().getMainWidget();
    }

    public net.dalvavo.golf.widget.SideWidget getSideWidget()
    {
        return getPeer().getSideWidget();
    }

    public ComponentWidget getToolbar()
    {
        return getPeer().getToolbar();
    }

    public ComponentWidget getStatusBar()
    {
        return getPeer().getStatusBar();
    }

    /**
     * Builds product title, optional edition label, then " - ", the read-only label, "[name]" and
     * " (*)" when modified. For example, a modified project P gives "<title> - [P] (*)". Returns
     * early when there is no window.
     */
    /** The Swing side of the view, which holds the main window's content. */
    public Object getComponentPeer()
    {
        return peer;
    }

    /** The split widget of the main area, between the editors and the extra views. */
    public ComponentWidget getComponentWidget()
    {
        return getStatusBar();
    }

    /** The main window: the frame its Swing side holds; null before the window exists. */
    @Override
    public Window getWindow()
    {
        Object holder = getHolder();
        if (holder instanceof app.ui.property.ComponentHolder3
                && ((app.ui.property.ComponentHolder3) holder).getComponent() instanceof Window)
        {
            return (Window) ((app.ui.property.ComponentHolder3) holder).getComponent();
        }
        return super.getWindow();
    }

    /** The menu bar of the main window, or null before the window exists. */
    public JMenuBar getMenuBar()
    {
        Window window = getWindow();
        return window instanceof JFrame ? ((JFrame) window).getJMenuBar() : null;
    }

    /** The main window as a widget, or null before the window exists. */
    public app.menu.handlers.WindowHost getMainWindow()
    {
        Window window = getWindow();
        return window == null ? null : new app.menu.handlers.WindowHost(window);
    }

    /** The main window as the parent of the template dialogs, or null before the window exists. */
    public net.dalvavo.golf.widget.MainWindow getTemplateParent()
    {
        Window window = getWindow();
        return window == null ? null : new net.dalvavo.jomt.jview.swing.MainWindowHandle(window);
    }

    /** The main window wrapped as a view peer, or null before the window exists. */
    public app.ui.property.ComponentWrapper getMainWrapper()
    {
        Window window = getWindow();
        return window == null ? null : new app.ui.property.ComponentWrapper(window);
    }

    /** The holder of the main window, or null before the window exists. */
    public WindowHolder getWindowHolder()
    {
        Object holder = getHolder();
        if (holder instanceof WindowHolder)
        {
            return (WindowHolder) holder;
        }
        Window window = getWindow();
        return window == null ? null : () -> window;
    }

    public void updateWindowTitle()
    {
        WindowWidget window = getMainWindow();
        if(window == null)
        {
            return;
        }
        ConfigReader resource = Resources.getProductResources();
        String productName = resource.getString("product.window.title");
        String version = AppSettings.instance.getProperty("product.version");
        // Any version string containing "b1", "b2" or "b3" gets the label from "basic.be".
        if(version.indexOf("b1") != -1 || version.indexOf("b2") != -1 || version.indexOf("b3") != -1)
        {
            productName += " " + LabelUtil.toLabel(AppSettings.instance.getProperty("basic.be"));
        }

        // The special edition label takes precedence, and the evaluation label is added only
        // otherwise.
        if (AppContext.specialEdition)
        {
            productName += " " + LabelUtil.toLabel(AppSettings.instance.getProperty("basic.o.ee"));
        }
        else
        {
            if (LicenseManager.isActive() && LicenseManager.isEvaluation())
            {
                /* shows evaluation version of product in the window title. */
                productName += " " + LabelUtil.toLabel(AppSettings.instance.getProperty("basic.ee"));
            }
        }

        StringBuilder fullName = new StringBuilder(productName);

        if (currentProject != null)
        {
            fullName.append(" - ");
            if(currentProject.isReadOnly())
            {
                fullName.append(resource.getString("project.read_only.label"));
                fullName.append(" ");

            }
            String projectName = currentProject.model.getName();
            fullName.append("[");
            fullName.append(projectName);
            fullName.append("]");

            if (currentProject.model.isModified())
            {
                fullName.append(" (*)");
            }
        }

        if(window != null)
        {
            window.setTitle(fullName.toString());
        }
    }

    /**
     * Fires on project "modified" and license "evaluation" changes. The title update is deferred
     * through LayoutUtil.runLater.
     */
    @Override
    public void propertyChange(final PropertyChangeEvent evt)
    {
        LayoutUtil.runLater(() -> updateWindowTitle());
    }

    public net.dalvavo.golf.widget.TabWidget getTabWidget()
    {
        return getPeer().getTabWidget();
    }

    @Override
    public void addListeners()
    {
        super.addListeners();
        LicenseManager.addPropertyChangeListener("evaluation", this);
    }

    /**
     * Auto-close is turned off before the base removal, and the peer is disposed last.
     */
    @Override
    public void remove()
    {
        LicenseManager.removePropertyChangeListener("evaluation", this);
        getPeer().setAutoClose(false);
        super.remove();
        getPeer().dispose();
    }

    public void onModified(boolean modified, String name, String target,
            String location, boolean fromReload)
    {
    };

    public ActionStateBinder getListenerFactory()
    {
        return listenerFactory;
    }

    public void setListenerFactory(ActionStateBinder listenerFactory)
    {
        this.listenerFactory = listenerFactory;
    }

    public static ConfigReader getResourceBundle()
    {
        return resourceBundle;
    }

    public static void setResourceBundle(ConfigReader resourceBundle)
    {
        ManagementView.resourceBundle = resourceBundle;
    }

	protected ViewContext createViewContext() 
	{
		return AppContext.diagramPanel.createManagementViewPeer();
	}
	
	/**
	 * Announces "isEntity" as true whenever the current editor shows a diagram. The old value is
	 * always false, so the event is sent each time if listeners exist.
	 */
	@Override
	public void activated()
	{
		super.activated();
		
		DiagramEditor editor = AppContext.diagramView.getCurrentDiagramEditor();
		if (editor == null)
		{
			return;
		}
		Diagram currentDiagram = editor.getDiagram();
		if (currentDiagram == null)
		{
			return;
		}
		
        /* the current editor shows a diagram, so "isEntity" becomes true */
        boolean isEntity = true;
        DiagramHolder.actionState.fireBooleanChange("isEntity", ! isEntity, isEntity);
	}

    public void setPanelVisible(boolean visible)
    {
        getPeer().setPanelVisible(visible);
    }
    
    public PanelWidget getLeftPanel()
    {
        return getPeer().getLeftPanel();
    }

    public PanelWidget getRightPanel()
    {
        return getPeer().getRightPanel();
    }
    
    public List<Editor> getViews()
    {
        return getPeer().getViews();
    }
    /**
     * Editors are realigned only when the resized component is the main widget's component.
     */
    @Override
    public void componentResized(ComponentEvent e) {
    	super.componentResized(e);
    	if(e.getSource() == getMainWidget().getComponent()){
    		// fix size of editor
        	AlignEditorsManager.INSTANCE.realignEditors();
    	}
    }

    /** The visible size of the main area, where the editors are laid out. */
    public common.Viewport getViewport()
    {
        common.Viewport viewport = new common.Viewport();
        java.awt.Component area = getMainWidget().getComponent();
        if (area != null)
        {
            viewport.setSize(area.getWidth(), area.getHeight());
        }
        return viewport;
    }

    /** The split pane between the project view on the left and the editors. */
    public javax.swing.JSplitPane getSplitPane()
    {
        // The editors' area may sit in inner split panes too (with the extra views); the project
        // view's split pane is the outermost one.
        javax.swing.JSplitPane splitPane = null;
        for (java.awt.Component c = getMainWidget().getComponent(); c != null; c = c.getParent())
        {
            if (c instanceof javax.swing.JSplitPane)
            {
                splitPane = (javax.swing.JSplitPane) c;
            }
        }
        return splitPane;
    }

    /** The area the editor frames are laid out in: the main widget's component. */
    public net.dalvavo.golf.widget.EditorArea getEditorArea()
    {
        return () -> getMainWidget().getComponent();
    }

    /** The canvas of the main area, which the editors are sized to fill. */
    public app.menu.handlers.DiagramCanvas getCanvas()
    {
        return (app.menu.handlers.DiagramCanvas) getMainWidget().getComponent();
    }

    /** The holder of the main window, whose component is the window's frame. */
    public Object getActiveWindow()
    {
        return getHolder();
    }

    /** The actions of the menus and tool bars. */
    @Override
    public ActionStateBinder getActionRegistry()
    {
        return listenerFactory;
    }

    /** The action that quits the application; closing the main window runs it too. */
    public Action getMainAction()
    {
        return getAction("Quit");
    }

    /** Where and how large the main window is, stored with the project when it is saved. */
    public java.awt.Rectangle getLayoutState()
    {
        return new java.awt.Rectangle(getLocation(), getSize());
    }

    /** The menu bar of the main window, whose menus the table editors share. */
    public net.dalvavo.golf.widget.Widget getCommonMenuWidget()
    {
        return () -> getMenuBar();
    }

    /** What hears the model changes of an open project and updates the views: the view manager. */
    public net.dalvavo.golf.model.ModelChangeListener getController()
    {
        return AppContext.diagramView;
    }

    /** Ends the mode command of the current diagram editor, so its tool is the selection again. */
    public void resetTool()
    {
        DiagramEditor editor = AppContext.diagramView.getCurrentDiagramEditor();
        if (editor != null)
        {
            editor.getCommandManager().clearCommand();
        }
    }

    /** Shows a diagram added to the project: the views are refreshed. */
    public void addDiagramElement(net.dalvavo.jmodel.DiagramModel diagramModel)
    {
        refresh();
    }
}
