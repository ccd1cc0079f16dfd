package app.menu.handlers;

import app.ui.PropertyEditorBinding;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.widget.MainWindow;
import net.dalvavo.golf.widget.Widget;
import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.jomt.jview.DiagramOptions;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.EditorHistory;
import net.dalvavo.jomt.jview.EditorTab;
import net.dalvavo.jomt.jview.EditorView;
import net.dalvavo.jomt.jview.MainFrame;
import net.dalvavo.jomt.jview.MainView;
import net.dalvavo.jomt.jview.ProjectView;
import net.dalvavo.jomt.jview.ViewManager;
import net.dalvavo.jomt.jview.ViewerHolder;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;

/**
 * The editing environment of the main window: its frame, its views and the editor in front.
 * Held in AppContext.EDITING.
 */
public interface EditingContext extends MainWindow {

    /**
     * @return the diagram shown by the editor in front, or null
     */
    DiagramView getEditor();

    /**
     * @return the editor tab in front, or null
     */
    EditorTab getActiveEditor();

    /**
     * @return the workspace tab that holds the main frame
     */
    EditorTab getWorkspace();

    void setCurrentView(EditorTab view);

    /**
     * @return the editor tab in front, or null
     */
    EditorTab getCurrentTab();

    /**
     * @return the editor tab a drag started in: the diagram view that holds the keyboard focus, or
     *         null when the focus is outside the diagram editors (a drag from the project view)
     */
    EditorTab getDragSourceTab();

    /**
     * @return what is selected where a drag starts: the diagram elements selected in the drag's
     *         source tab, else the model elements selected in the project view
     */
    net.dalvavo.jomt.jview.SelectionInfo getSelectionInfo();

    /**
     * @return the editor tab in front, or null
     */
    default EditorTab getActiveTab() {
        return getActiveEditor();
    }

    /**
     * @return the tabs of the open editors, in the order they were opened
     */
    List<EditorTab> getEditorTabs();

    /**
     * @return the same as {@link #getEditorTabs()}
     */
    default List<EditorTab> getOpenEditors() {
        return getEditorTabs();
    }

    /**
     * @return the diagram views of the open diagram editors
     */
    default List<DiagramView> getDiagramViews() {
        List<DiagramView> result = new ArrayList<>();
        for (DiagramEditor editor : getViewManager().getDiagramEditors()) {
            if (editor.getDiagramView() != null) {
                result.add(editor.getDiagramView());
            }
        }
        return result;
    }

    /** Closes the editors of the tabs. */
    void closeTabs(List<EditorTab> tabs);

    /** Closes every open editor. */
    default void closeAllEditors() {
        getViewManager().closeAllEditors();
    }

    /** Ends the in-place editing of the diagram in front before another editor comes to the front. */
    default void prepareEditorSwitch() {
        DiagramView view = getEditor();
        if (view != null) {
            view.commitEditing();
        }
    }

    /** Draws the diagram editor in front again. */
    default void refreshEditor() {
        DiagramEditor editor = getViewManager().getCurrentDiagramEditor();
        if (editor != null) {
            editor.refreshView();
        }
    }

    /**
     * @return the tab of the diagram view being edited, or null
     */
    default net.dalvavo.jomt.jview.DiagramTab getActiveDiagramTab() {
        app.ActiveEditor active = net.dalvavo.jmodel.EditorRegistry.getInstance().getActive();
        return active == null ? null : active.diagramTab;
    }

    /**
     * @return the editing session of the main window: its active editor is the one of the diagram
     *         view being edited at the time it is asked
     */
    default net.dalvavo.jomt.jview.EditorSession getCurrentSession() {
        return () -> () -> net.dalvavo.jmodel.EditorRegistry.getInstance().getActive();
    }

    /** Lets the diagram editor in front take input again. */
    default void activate() {
        setEditorActive(true);
    }

    /** Keeps the diagram editor in front from taking input, until {@link #activate()}. */
    default void deactivate() {
        setEditorActive(false);
    }

    private void setEditorActive(boolean active) {
        DiagramEditor editor = getViewManager().getCurrentDiagramEditor();
        if (editor != null && editor.getEditSession() != null) {
            editor.getEditSession().setActive(active);
        }
    }

    /**
     * @return the settings that all diagram editors show their diagrams with
     */
    default DiagramController getDiagramController() {
        return () -> getViewState().getDiagramOptions();
    }

    /**
     * @return the windows of the application
     */
    default Windows getWindow() {
        return getWindowManager();
    }

    /** Marks the application busy while an edit (such as a print preview) runs; ended by {@link #endEdit()}. */
    default void beginEdit() {
        startBusy();
    }

    default void endEdit() {
        endBusy();
    }

    /** Marks the application busy while a change of the model runs; ended by {@link #endEditing()}. */
    default void startEditing() {
        startBusy();
    }

    default void endEditing() {
        endBusy();
    }

    /**
     * @return the view that owns the main window's component holder
     */
    EditorView getView();

    ViewManager getViewManager();

    /** The views of the main window, whose property view shows the selected element. */
    default ViewManager getFrame() {
        return getViewManager();
    }

    MainView getMainView();

    /**
     * The message bar at the foot of the main window: a label at the end of its status area.
     */
    default MessageBar getMessageBar() {
        return () -> {
            Object area = getMainView() == null ? null : getMainView().getSecondPanelContainer();
            if (!(area instanceof common.PanelContainer)
                    || !(((common.PanelContainer) area).getComponent() instanceof javax.swing.JComponent)) {
                return;
            }
            javax.swing.JComponent panel = (javax.swing.JComponent) ((common.PanelContainer) area).getComponent();
            javax.swing.JLabel label = null;
            for (java.awt.Component each : panel.getComponents()) {
                if ("messageBar".equals(each.getName())) {
                    label = (javax.swing.JLabel) each;
                }
            }
            if (label == null) {
                label = new javax.swing.JLabel();
                label.setName("messageBar");
                panel.add(label, java.awt.BorderLayout.EAST);
            }
            label.setText(MessageResources.getMessageBundle().getString("managementview.message_bar.done"));
            panel.revalidate();
            panel.repaint();
        };
    }

    /** The message bar of the main window. */
    interface MessageBar {

        /** Tells that the work asked for is done. */
        void showDone();
    }

    MainFrame getMainFrame();

    /**
     * @param frame the main frame, or null to detach the environment from its window
     */
    void setMainFrame(MainFrame frame);

    /**
     * @return the frame that hosts the editors
     */
    MainFrame getWindowHost();

    /**
     * @return the editor of the property being edited in the property view, or null when none is
     *         edited
     */
    PropertyEditorBinding getPropertyEditor();

    /**
     * @return the editor tab in front, or null
     */
    EditorTab getCurrentEditorTab();

    /**
     * @return the diagram view of the editor in front, or null when it shows no diagram
     */
    DiagramView getCurrentDiagramView();

    /**
     * Selects the model element in the views.
     */
    void select(EObject element);

    /**
     * @return the project view of the main window, or null while it has none
     */
    ProjectView getProjectView();

    /**
     * @return the windows of the application
     */
    Windows getWindowManager();

    /**
     * @return the history of the editors shown as the forward steps walk it: its entries are the
     *         forward list (see {@link EditorHistory.Forward})
     */
    EditorHistory.Forward getHistory();

    /**
     * @return the history of the editors shown: its entries are the back list, which the back
     *         steps walk
     */
    EditorHistory getEditorHistory();

    /**
     * @return the tabs of the project view that list the project's elements and diagrams
     */
    ProjectContext getProjectContext();

    /** The diagram editor that has the focus, or null. */
    DiagramEditor getActiveDiagramEditor();

    /** The view of the diagram editor that has the focus, or null. */
    DiagramView getActiveDiagramView();

    /** The same as getActiveDiagramView. */
    DiagramView getActiveView();

    /** The diagram view shown now, or null. */
    DiagramView getCurrentView();

    /** The same as getCurrentView. */
    DiagramView getDiagramView();

    /** The state of the view shown now. */
    ViewState getViewState();

    /** The holder of the model viewer that has the focus, or null. */
    ViewerHolder getViewerHolder();

    /** Selects the model element in the views that show it. */
    void selectModel(EObject element);

    /** Shows the busy state, while command jobs run. */
    default void startBusy() {
        app.ui.property.AppContext.BUSY_STATE.enter();
    }

    default void endBusy() {
        app.ui.property.AppContext.BUSY_STATE.exit();
    }

    /** Closes the tab's editor; a tab that is no dockable view is left open. */
    default void closeView(EditorTab view) {
        if (view instanceof app.ui.property.DockableView) {
            getViewManager().closeView((app.ui.property.DockableView) view);
        }
    }

    /** Closes the editor of the tab. */
    default void closeTab(EditorTab tab) {
        closeView(tab);
    }

    /** The editor tabs of the main window; null while it has no Swing peer. */
    default TabManager getTabManager() {
        net.dalvavo.jomt.jview.ManagementView main = getViewManager().getMainView();
        if (main != null && main.getPeer() instanceof app.ViewPeerBase) {
            return new TabManager((app.ViewPeerBase) main.getPeer());
        }
        return null;
    }

    interface DiagramController {

        DiagramOptions getOptions();
    }

    interface ViewState {

        DiagramOptions getDiagramOptions();
    }

    /**
     * The tabs of the project view whose selection opens an editor.
     */
    interface ProjectContext {

        /**
         * @return the tab showing the results of a search in the project
         */
        SearchTab getSearchTab();

        /**
         * @return the tab listing the diagrams of the project
         */
        DiagramTab getDiagramTab();

        /**
         * @return the diagrams of the project open now, in the order its document holds them;
         *         empty while no project is open
         */
        default List<Diagram> getDiagrams() {
            List<Diagram> diagrams = new ArrayList<>();
            net.dalvavo.jmodel.ProjectModel project = net.dalvavo.jmodel.ProjectModel.getInstance().getCurrentProject();
            if (project != null) {
                project.getDiagrams().forEachRemaining(diagrams::add);
            }
            return diagrams;
        }
    }

    interface SearchTab {

        /**
         * @return the element selected in the search results, or null
         */
        Object getSelectedObject();
    }

    interface DiagramTab {

        /**
         * @return the diagram selected in the list, or null
         */
        Diagram getSelectedDiagram();
    }

    /**
     * The windows of the application. Each answers the main window unless the application
     * keeps a window of its own for that use.
     */
    interface Windows {

        Widget getMainWindow();

        Widget getHost();

        Widget getActiveWindow();

        Widget getMainWidget();

        Widget getMainWrapper();

        /**
         * @return the window that dialogs about templates belong to
         */
        Widget getTemplateParent();

        /** The widget of the main window. */
        Widget getWidget();
    }

    /**
     * @return the view below the editors that holds the validation results, or null while the
     *         main window has none
     */
    net.dalvavo.jomt.jview.ExtraView getExtraView();

    /**
     * @return the windows of the application
     */
    default Windows getFrameManager() {
        return getWindowManager();
    }

    /**
     * @return the list of the project's diagrams in the project view
     */
    DiagramTabs getDiagramTabs();

    /**
     * @return the holders of the main window's components
     */
    EditorContext getEditorContext();

    /**
     * The list of the project's diagrams.
     */
    interface DiagramTabs {

        /**
         * @return the diagram chosen in the list; its target is null when none is
         */
        net.dalvavo.jomt.jview.DiagramSelection getSelection();
    }

    /**
     * @return the selection of the diagram editor in front
     */
    default SelectionSource getSelectionManager() {
        return () -> () -> () -> {
            DiagramView view = getCurrentDiagramView();
            net.dalvavo.jmodel.Presentation[] selected = view == null ? new net.dalvavo.jmodel.Presentation[0]
                    : view.getSelectedPresentations();
            return selected.length == 0 ? null : selected[0];
        };
    }

    /** The selection of the diagram editor in front. */
    interface SelectionSource {

        EditorSelection getSelection();
    }

    /** A diagram editor's selection, of which the first presentation selected is the primary one. */
    interface EditorSelection {

        SelectedItem getPrimary();
    }

    /** An item of a diagram editor's selection. */
    interface SelectedItem {

        /** @return the presentation selected; null when nothing is */
        app.SelectedPresentation getPresentation();
    }

    /**
     * The holders of the main window's components, which dialogs take as their owner.
     */
    interface EditorContext {

        /**
         * @return the holder of the main window; null before the window exists
         */
        Object getComponentHolder();

        /**
         * @return the holder of the component the views are shown in; null before the window
         *         exists
         */
        Object getViewComponent();

        /**
         * @return the find-and-replace view whose elements names are replaced; null while none is
         *         shown
         */
        net.dalvavo.jomt.jview.TargetView getTargetView();
    }

    /**
     * @return the tabs of the main window's editors
     */
    default EditorManager getEditorManager() {
        return () -> {
            EditorTab tab = getActiveEditor();
            return tab instanceof CommandContext ? (CommandContext) tab : null;
        };
    }

    /**
     * The tabs of the main window's editors.
     */
    interface EditorManager {

        /**
         * @return the view of the tab in front when it was opened for a command, else null
         */
        CommandContext getSelectedView();
    }

    /**
     * @return the resource set of the project open now, whose load options a project opened next
     *         is read with; an empty resource set while no project is open
     */
    default org.eclipse.emf.ecore.resource.ResourceSet getCurrent() {
        net.dalvavo.jmodel.ProjectModel project = net.dalvavo.jmodel.ProjectModel.getInstance().getCurrentProject();
        org.eclipse.emf.edit.domain.EditingDomain domain = project == null ? null : project.root.getDomain();
        return domain != null ? domain.getResourceSet() : new org.eclipse.emf.ecore.resource.impl.ResourceSetImpl();
    }

    /**
     * @return the workbench of the main window
     */
    default Workbench getWorkbench() {
        return this::getComponent;
    }

    /**
     * The workbench of the main window.
     */
    interface Workbench {

        /**
         * @return the main window, which dialogs belong to; null before it exists
         */
        Object getShell();
    }

    /**
     * @return the editing session of the project open now
     */
    default Session getSession() {
        return () -> getCurrent().getPackageRegistry();
    }

    /**
     * The editing session of the project open now.
     */
    interface Session {

        /**
         * @return the packages the project's models are made of
         */
        org.eclipse.emf.ecore.EPackage.Registry getRegistry();
    }

    /**
     * @return the editor tab in front, or null
     */
    default EditorTab getCurrentEditor() {
        return getActiveEditor();
    }

    /**
     * @return the editing mode at work in the diagram editor in front
     */
    default EditingMode getCurrentMode() {
        return () -> {
            DiagramView view = getEditor();
            net.dalvavo.golf.control.ModeCommand mode = view == null ? null : view.getActiveMode();
            return mode != null ? mode : new java.awt.event.MouseAdapter() {
            };
        };
    }

    /**
     * The editing mode at work in the diagram editor in front.
     */
    interface EditingMode {

        /**
         * @return what takes the mouse events of the mode; one that ignores them while the
         *         default mode is at work or no diagram editor is in front
         */
        java.awt.event.MouseListener getMouseListener();
    }

    /**
     * @return the diagram view whose editing state the editor in front holds, or null
     */
    default DiagramView getState() {
        return getEditor();
    }
}
