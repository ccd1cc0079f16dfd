package net.dalvavo.jomt.jview.swing;

import net.dalvavo.jmodel.ProjectModel;
import net.dalvavo.jomt.jview.ActionStateBinder;
import net.dalvavo.jomt.jview.ManagementView;
import net.dalvavo.jomt.jview.ViewManager;

/**
 * Makes the application's view manager, which holds the desktop's views and editors, together
 * with its main window: the initializer makes the main window's component the parent of error
 * dialogs right after this call. The window's peer comes from AppContext.diagramPanel, which must
 * be set before.
 */
public final class DiagramViewFactory {

    private DiagramViewFactory() {
    }

    public static ViewManager createDiagramView() {
        ViewManager manager = ViewManager.getInstance();
        if (manager.getMainView() == null) {
            ManagementView mainView = new ManagementView();
            ActionStateBinder binder = new ActionStateBinder();
            mainView.setListenerFactory(binder);
            manager.setMainView(mainView);
            // the main view hears its window: the close button runs File > Exit
            mainView.attachPeer(mainView.getPeer());
            mainView.attachRecentMenuListener(ProjectModel.getInstance());
            // the menu items and tool bar buttons of the actions that need an open project are
            // disabled while none is
            binder.setMenuBar(mainView.getMenuBar());
            binder.setToolBar(((SwingManagementViewPeer) mainView.getPeer()).getToolBar());
            binder.bindProjectState();
        }
        return manager;
    }
}
