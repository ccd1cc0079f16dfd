/*
 * Adapts the view manager to the editing context the menu handlers work through, reading every
 * editor, view and window from it at each call rather than caching them. Editors become tabs
 * through tabOf: a diagram editor stands for its diagram view, any other editor only if it is a
 * tab itself, so lookups, closing and bringing to front all go through that mapping. The context
 * keeps only three pieces of its own: the main frame, which setMainFrame may replace; the diagram
 * options; and the find-and-replace view set by setTargetView. The inner classes and lambdas wrap
 * the main window, its split panes and the project view's selections on demand.
 */
package app.menu.handlers;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JSplitPane;

import app.ViewPeerBase;

import app.ui.PropertyEditorBinding;
import app.ui.property.DockableView;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.widget.IPanel;
import net.dalvavo.golf.widget.PaneWidget;
import net.dalvavo.golf.widget.SplitPaneWidget;
import net.dalvavo.golf.widget.Widget;
import net.dalvavo.jomt.jutil.ColorPalette;
import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.jomt.jview.DiagramOptions;
import net.dalvavo.jomt.jview.DiagramSelection;
import net.dalvavo.jomt.jview.DiagramTableView;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.Editor;
import net.dalvavo.jomt.jview.EditorHistory;
import net.dalvavo.jomt.jview.EditorTab;
import net.dalvavo.jomt.jview.EditorView;
import net.dalvavo.jomt.jview.ExtraView;
import net.dalvavo.jomt.jview.ExtraViewContainer;
import net.dalvavo.jomt.jview.ExtraViewPanel;
import net.dalvavo.jomt.jview.MainFrame;
import net.dalvavo.jomt.jview.MainView;
import net.dalvavo.jomt.jview.ManagementView;
import net.dalvavo.jomt.jview.ProjectView;
import net.dalvavo.jomt.jview.ProjectViewControl;
import net.dalvavo.jomt.jview.ValidationView;
import net.dalvavo.jomt.jview.ViewManager;
import net.dalvavo.jomt.jview.ViewerHolder;
import net.dalvavo.jomt.jview.swing.SwingManagementViewPeer;

import common.PanelContainer;

import org.eclipse.emf.ecore.EObject;

/**
 * The editing environment of the main window, over the view manager that keeps its views and
 * editors: the editor in front is the view manager's current editor, and the main frame is its
 * main view's window.
 */
public class ViewEditingContext implements EditingContext {

    /**
     * The only source of views and editors; every getter below asks it again, so results follow
     * whatever is open at the time of the call.
     */
    private final ViewManager views;

    /**
     * Made once and handed out unchanged by getViewState, so every caller shares the same options
     * object.
     */
    private final DiagramOptions diagramOptions;

    /**
     * Starts as a ManagementFrame; getMainFrame and getWindowHost both return whatever this holds,
     * including a frame set later by setMainFrame.
     */
    private MainFrame mainFrame;

    /** The find-and-replace view shown, whose elements ReplaceName renames; null while none is. */
    private net.dalvavo.jomt.jview.TargetView targetView;

    public ViewEditingContext(ViewManager views) {
        this.views = views;
        // ManagementFrame looks up the main view at each call, so it can be made here before the
        // manager has a main view.
        this.mainFrame = new ManagementFrame();
        // The options receive the manager's repaintAll as their callback, so their repaints go
        // through the view manager.
        this.diagramOptions = new DiagramOptions(views::repaintAll);
    }

    /** The main window. */
    @Override
    public Component getComponent() {
        // Asked of the manager each time, so it is null or a different component depending on when
        // it is called.
        return views.getMainComponent();
    }

    @Override
    public void setTitle(String title) {
        // Does nothing when the main component is not an AWT frame, including while there is none.
        if (getComponent() instanceof Frame) {
            ((Frame) getComponent()).setTitle(title);
        }
    }

    /** The host of the main window; null before the window exists. */
    private WindowHost getMainWindow() {
        // A new host is made at each call, so two results for the same window are not the same
        // object and must not be compared by identity.
        Component window = getComponent();
        return window instanceof Window ? new WindowHost((Window) window) : null;
    }

    @Override
    public DiagramView getEditor() {
        // Null both when no diagram editor is in front and when that editor has no diagram view.
        DiagramEditor editor = views.getCurrentDiagramEditor();
        return editor == null ? null : editor.getDiagramView();
    }

    /** The diagram view of a diagram editor in front, otherwise the editor in front if it is a tab. */
    @Override
    public EditorTab getActiveEditor() {
        // An editor in front that is neither a diagram editor nor a tab gives null.
        return tabOf(views.getCurrentEditor());
    }

    @Override
    public EditorTab getWorkspace() {
        return getActiveEditor();
    }

    /** Brings the tab to the front: its view when it is one, else the diagram editor that shows it. */
    @Override
    public void setCurrentView(EditorTab view) {
        // Views the manager can dock are brought to the front directly.
        if (view instanceof DockableView) {
            views.setCurrentView((DockableView) view);
            return;
        }
        // Otherwise the diagram editor showing this exact view (compared by identity) is brought
        // forward; when none matches, nothing changes.
        for (DiagramEditor editor : views.getDiagramEditors()) {
            if (editor.getDiagramView() == view) {
                views.setCurrentView(editor);
                return;
            }
        }
    }

    @Override
    public EditorTab getCurrentTab() {
        return getActiveEditor();
    }

    /** The tab of each open editor: the diagram view of a diagram editor, else the editor itself. */
    @Override
    public List<EditorTab> getEditorTabs() {
        // Editors without a tab are skipped, so the list can be shorter than the manager's editor
        // list.
        List<EditorTab> tabs = new ArrayList<>();
        for (Editor editor : views.getEditors()) {
            EditorTab tab = tabOf(editor);
            if (tab != null) {
                tabs.add(tab);
            }
        }
        return tabs;
    }

    @Override
    public void closeTab(EditorTab tab) {
        // Closing one tab is the list case with a single entry.
        closeTabs(java.util.Collections.singletonList(tab));
    }

    @Override
    public void closeTabs(List<EditorTab> tabs) {
        // Loops over a copy, so the loop is unaffected if closing an editor changes the manager's
        // list.
        for (Editor editor : new ArrayList<>(views.getEditors())) {
            // Tabs are matched with equals; tabs that belong to no open editor are ignored.
            if (tabs.contains(tabOf(editor))) {
                views.closeEditor(editor);
            }
        }
    }

    /**
     * Maps an editor to its tab; null for an editor that is neither a diagram editor nor a tab.
     */
    private static EditorTab tabOf(Editor editor) {
        if (editor instanceof DiagramEditor) {
            return ((DiagramEditor) editor).getDiagramView();
        }
        return editor instanceof EditorTab ? (EditorTab) editor : null;
    }

    @Override
    public EditorTab getDragSourceTab() {
        // Finds the diagram view holding keyboard focus: the first diagram editor, in the
        // manager's order, whose view component contains the focus owner; null when nothing has
        // focus or focus is outside every diagram view.
        Component focus = java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        for (DiagramEditor editor : views.getDiagramEditors()) {
            DiagramView view = editor.getDiagramView();
            if (focus != null && view != null && view.getViewComponent() != null
                    && javax.swing.SwingUtilities.isDescendingFrom(focus, view.getViewComponent())) {
                return view;
            }
        }
        return null;
    }

    @Override
    public net.dalvavo.jomt.jview.SelectionInfo getSelectionInfo() {
        // The selection comes from the focused diagram view when there is one, otherwise from the
        // project view.
        EditorTab source = getDragSourceTab();
        // A focused diagram view always wins, even with nothing selected: its list may then be
        // empty and the project view is not consulted.
        List<net.dalvavo.dd.di.DiagramElement> diagramElements = source instanceof DiagramView
                ? java.util.Arrays.asList(((DiagramView) source).getSelectedElements()) : null;
        ProjectView projectView = views.getProjectView();
        // Model elements are read only when no diagram view has focus; both lists end up null when
        // there is no project view either.
        Object[] models = diagramElements != null || projectView == null ? null : projectView.getSelectedModels();
        // The linked set keeps the project view's selection order and drops duplicates.
        java.util.Set<Object> modelElements = models == null ? null : new java.util.LinkedHashSet<Object>(java.util.Arrays.asList(models));
        // The source is the first diagram element, else the first model. Example: focus in a
        // diagram with elements a and b selected gives diagram elements [a, b], no model elements
        // and source a; with focus elsewhere and m1, m2 selected in the project view it gives
        // model elements {m1, m2} and source m1.
        Object origin = diagramElements != null ? (diagramElements.isEmpty() ? null : diagramElements.get(0))
                : (models == null || models.length == 0 ? null : models[0]);
        // All values are captured now, so the returned info is a snapshot that later selection
        // changes do not alter.
        return new net.dalvavo.jomt.jview.SelectionInfo() {
            @Override
            public java.util.Set<Object> getModelElements() {
                return modelElements;
            }

            @Override
            public List<net.dalvavo.dd.di.DiagramElement> getDiagramElements() {
                return diagramElements;
            }

            @Override
            public Source getSource() {
                return () -> origin;
            }
        };
    }

    /** The view whose holder is the main window's host. */
    @Override
    public EditorView getView() {
        // Each time the view is asked for its holder, a new host of the current main window is
        // made.
        return this::getMainWindow;
    }

    @Override
    public ViewManager getViewManager() {
        return views;
    }

    /** The areas of the main window; null before its Swing side exists. */
    @Override
    public MainView getMainView() {
        // Null when the manager has no main view or its peer is not a ViewPeerBase; otherwise a
        // new wrapper at each call.
        ManagementView main = views.getMainView();
        return main != null && main.getPeer() instanceof ViewPeerBase ? new MainWindowView((ViewPeerBase) main.getPeer())
                : null;
    }

    @Override
    public MainFrame getMainFrame() {
        return mainFrame;
    }

    @Override
    public void setMainFrame(MainFrame frame) {
        this.mainFrame = frame;
    }

    @Override
    public MainFrame getWindowHost() {
        return mainFrame;
    }

    /** None: the property view edits its values in dialogs, not in place. */
    @Override
    public PropertyEditorBinding getPropertyEditor() {
        return null;
    }

    @Override
    public EditorTab getCurrentEditorTab() {
        return getActiveEditor();
    }

    @Override
    public DiagramView getCurrentDiagramView() {
        return getEditor();
    }

    /** Shows the element in the project view, when one is open. */
    @Override
    public void select(EObject element) {
        // Without an open project view control the element is not shown anywhere.
        ProjectViewControl control = views.getViewControl();
        if (control != null) {
            control.showEObject(element, null);
        }
    }

    @Override
    public ProjectView getProjectView() {
        return views.getProjectView();
    }

    @Override
    public Windows getWindowManager() {
        // The wrapper is stateless, so a new one per call is equivalent to a shared one.
        return new MainWindows();
    }

    @Override
    public EditorHistory.Forward getHistory() {
        // The forward side of the same history getEditorHistory returns.
        return views.getEditorHistory().forwardSide();
    }

    @Override
    public EditorHistory getEditorHistory() {
        return views.getEditorHistory();
    }

    /** The project view's selection, as its search and diagram tabs give it. */
    @Override
    public ProjectContext getProjectContext() {
        return new ProjectContext() {
            @Override
            public SearchTab getSearchTab() {
                // The project view is looked up when the tab is asked, not when the context is
                // made, so the answer follows the current selection.
                return () -> {
                    ProjectView projectView = views.getProjectView();
                    Object[] selected = projectView == null ? null : projectView.getSelectedModels();
                    // Only the first selected model counts; null when nothing is selected or there
                    // is no project view.
                    return selected == null || selected.length == 0 ? null : selected[0];
                };
            }

            @Override
            public DiagramTab getDiagramTab() {
                return () -> {
                    ProjectView projectView = views.getProjectView();
                    // The selected model that is a diagram, taken from the project view at call
                    // time.
                    return projectView == null ? null : projectView.getSelectedModel(Diagram.class);
                };
            }
        };
    }

    @Override
    public DiagramEditor getActiveDiagramEditor() {
        return views.getActiveDiagramEditor();
    }

    @Override
    public DiagramView getActiveDiagramView() {
        return getEditor();
    }

    @Override
    public DiagramView getActiveView() {
        return getEditor();
    }

    @Override
    public DiagramView getCurrentView() {
        return getEditor();
    }

    @Override
    public DiagramView getDiagramView() {
        return getEditor();
    }

    @Override
    public ViewState getViewState() {
        return () -> diagramOptions;
    }

    @Override
    public ViewerHolder getViewerHolder() {
        EditorTab tab = getActiveEditor();
        // Null when the active tab does not hold a viewer.
        return tab instanceof ViewerHolder ? (ViewerHolder) tab : null;
    }

    @Override
    public void selectModel(EObject element) {
        select(element);
    }

    /**
     * The main window as the view manager's main view shows it.
     */
    private class ManagementFrame implements MainFrame {

        /**
         * Read at each call because the manager's main view may not exist when the frame is made.
         */
        private ManagementView view() {
            return views.getMainView();
        }

        @Override
        public boolean isMaximized() {
            return view().isMaximized();
        }

        @Override
        public void setMaximized(boolean maximized) {
            if (getComponent() instanceof Frame) {
                Frame frame = (Frame) getComponent();
                // Only the maximized bits change and the other state bits are kept: with AWT's
                // constants, state 0 becomes 6 when maximizing, and 7 (iconified and maximized)
                // becomes 1 when restoring.
                frame.setExtendedState(maximized ? frame.getExtendedState() | Frame.MAXIMIZED_BOTH
                        : frame.getExtendedState() & ~Frame.MAXIMIZED_BOTH);
            }
        }

        @Override
        public Dimension getWindowSize() {
            return view().getSize();
        }

        @Override
        public Point getWindowLocation() {
            return view().getLocation();
        }

        /** The host of the main window. */
        @Override
        public Object getFrame() {
            return getMainWindow();
        }

        @Override
        public void showVersionInfo() {
            ColorPalette.getInstance().createFrameFileDialog().getSelectedFile();
        }
    }

    /**
     * The areas of the main window, as its Swing side lays them out.
     */
    private class MainWindowView implements MainView {

        private final ViewPeerBase peer;

        MainWindowView(ViewPeerBase peer) {
            this.peer = peer;
        }

        /** The main window, which dialogs belong to. */
        @Override
        public Object getOwner() {
            return getComponent();
        }

        @Override
        public Object getEditorContainer() {
            // Every area getter delegates to the peer at each call.
            return peer.createTabWidget();
        }

        @Override
        public Object getFirstPanelContainer() {
            return panel(peer.createNorthWidget());
        }

        @Override
        public Object getSecondPanelContainer() {
            return panel(peer.createStatusWidget());
        }

        @Override
        public SplitPaneWidget getProjectViewSplit() {
            return split(peer.createBaseSplitWidget());
        }

        @Override
        public SplitPaneWidget getExtraViewSplit() {
            // Only the Swing management peer has a right-hand split; other peers give null.
            return peer instanceof SwingManagementViewPeer
                    ? split(((SwingManagementViewPeer) peer).createRightSplitWidget()) : null;
        }

        @Override
        public net.dalvavo.golf.widget.WindowWidget getWindowWidget() {
            // Null unless the main component is a Swing frame.
            return getComponent() instanceof javax.swing.JFrame
                    ? new net.dalvavo.jomt.jview.swing.MainFrameWindow((javax.swing.JFrame) getComponent()) : null;
        }
    }

    private static PanelContainer panel(IPanel panel) {
        // Forwards lazily, so the container reports the panel's component at the time it is asked.
        return panel::getComponent;
    }

    /** The split pane of the widget; its second pane is the right or bottom one. */
    private static SplitPaneWidget split(Widget widget) {
        // The widget must hold a split pane; any other component fails this cast.
        JSplitPane pane = (JSplitPane) widget.getComponent();
        return new SplitPaneWidget() {
            @Override
            public Component getComponent() {
                return pane;
            }

            @Override
            public PaneWidget getSecondPane() {
                return new PaneWidget() {
                    @Override
                    public Component getComponent() {
                        // Read at each call, so a right component set later is seen; getBounds
                        // needs one to be set.
                        return pane.getRightComponent();
                    }

                    @Override
                    public Rectangle getBounds() {
                        return pane.getRightComponent().getBounds();
                    }
                };
            }

            @Override
            public void setDividerProportion(double proportion) {
                // Uses Swing's proportional placement: on a pane 808 pixels across with an 8 pixel
                // divider, 0.25 places the divider at 200.
                pane.setDividerLocation(proportion);
            }

            @Override
            public void setDividerLocation(int location) {
                pane.setDividerLocation(location);
            }

            @Override
            public int getDividerLocation() {
                return pane.getDividerLocation();
            }
        };
    }

    /**
     * The windows of the application: the main window for each use.
     */
    private class MainWindows implements Windows {

        @Override
        public Widget getMainWindow() {
            // Qualified because this class's own getMainWindow would otherwise call itself without
            // end.
            return ViewEditingContext.this.getMainWindow();
        }

        @Override
        public Widget getHost() {
            // Every window this class gives out is the main window's host, made anew at each call.
            return getMainWindow();
        }

        @Override
        public Widget getActiveWindow() {
            return getMainWindow();
        }

        @Override
        public Widget getMainWidget() {
            return getMainWindow();
        }

        @Override
        public Widget getMainWrapper() {
            return getMainWindow();
        }

        @Override
        public Widget getTemplateParent() {
            return getMainWindow();
        }

        @Override
        public Widget getWidget() {
            return getMainWindow();
        }
    }

    /** The extra view of the view manager, whose validation panel is its validation view. */
    @Override
    public ExtraView getExtraView() {
        // Null when the manager has no management view.
        ExtraViewContainer container = views.getManagementView();
        if (container == null) {
            return null;
        }
        return new ExtraView() {
            @Override
            public ExtraViewPanel getValidationPanel() {
                ValidationView view = container.getValidationView();
                // Null when the container has no validation view; ViewPanel is only made from
                // validation views here.
                return view == null ? null : new ViewPanel(view);
            }

            @Override
            public void showPanel(ExtraViewPanel panel) {
                // Panels this context did not make are ignored.
                if (panel instanceof ViewPanel) {
                    container.setCurrentView(((ViewPanel) panel).view);
                }
            }
        };
    }

    /** A panel of the extra view: one of its child views. */
    private static final class ViewPanel implements ExtraViewPanel {

        private final DockableView view;

        ViewPanel(DockableView view) {
            this.view = view;
        }

        @Override
        public void showResult(org.eclipse.core.runtime.IStatus status) {
            ((ValidationView) view).setResult(status);
        }
    }

    /** The diagram table of the project view; nothing is chosen while there is no project view. */
    @Override
    public DiagramTabs getDiagramTabs() {
        // The table and its selection are looked up each time a selection is asked for.
        return () -> {
            ProjectView projectView = views.getProjectView();
            DiagramTableView table = projectView == null ? null : projectView.getDiagramView();
            List<Object> diagrams = table == null ? List.of() : table.getSelectedDiagrams();
            // Only the first selected diagram counts; with no table the list is empty and the
            // target null.
            Object target = diagrams.isEmpty() ? null : diagrams.get(0);
            return new DiagramSelection() {
                @Override
                public Object getTarget() {
                    return target;
                }

                @Override
                public void clear() {
                    // Clearing does nothing when there was no table at the time the selection was
                    // made.
                    if (table != null) {
                        table.resetSelection();
                    }
                }
            };
        };
    }

    /** Sets the find-and-replace view shown (null when it is closed). */
    public void setTargetView(net.dalvavo.jomt.jview.TargetView targetView) {
        // Later calls to getTargetView on an editor context already handed out see the new value.
        this.targetView = targetView;
    }

    /** The main window holds both the dialogs' owner and the views. */
    @Override
    public EditorContext getEditorContext() {
        return new EditorContext() {
            @Override
            public Object getComponentHolder() {
                // Both the holder and the view component are a new host of the current main
                // window.
                return getMainWindow();
            }

            @Override
            public Object getViewComponent() {
                return getMainWindow();
            }

            @Override
            public net.dalvavo.jomt.jview.TargetView getTargetView() {
                // Read when asked, so it follows setTargetView rather than the moment the editor
                // context was made.
                return targetView;
            }
        };
    }
}
