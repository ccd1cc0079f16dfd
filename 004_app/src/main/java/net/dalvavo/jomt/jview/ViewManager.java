/*
 * Keeps a single shared registry of the application's open views: the main view, the project tree
 * view, the map view, the extra view, the property views and dialogs, and the open editors. The
 * editors list doubles as an activation stack; its last entry is the current editor,
 * activateEditor moves an editor to the end, and openEditor closes entries from the front when the
 * configured limit is reached. Selections on a diagram canvas arrive at selectionChanged, which
 * passes the chosen model to the property views through setSelection and mirrors it into the alias
 * tree. Model events arrive at onModelChanged, which updates or closes the affected editors and
 * refreshes the diagrams. Open and closed states are published as boolean property changes
 * ("isEditor", "isProjectWindow", "isMapWindow", "IsPropertyWindow") through a
 * PropertyChangeSupport that is created only when the first listener is added.
 */
package net.dalvavo.jomt.jview;

import app.ui.property.AbstractView;
import app.ui.property.AppContext;
import app.ui.property.AppSettings;
import app.menu.handlers.AssociationFinder;
import app.ui.property.ComponentHolder2;
import app.ui.property.DiagramElementResolver;
import app.ui.property.DiagramHolder;
import common.DiagramTargets;
import common.ShapeLookup;
import app.ui.property.DockableView;
import common.SelectionChangeListener;
import net.dalvavo.golf.widget.SelectionEvent;
import common.StateCheck;
import app.StateMachineDiagrams;
import app.ui.property.StringLists;
import common.TreeHandler;
import app.ui.ViewContext;

import com.fenralia.dalvavo.extension.plugin.ui.IPluginModelElement;
import com.fenralia.jude.api.inf.ui.IPluginUserObject;
import com.fenralia.jude.api.inf.ui.ISelectionListener;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;

import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.plaf.basic.BasicToolBarUI;
import javax.swing.tree.TreePath;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.emf.common.ecore.EcoreIds;
import net.dalvavo.golf.model.ModelChange;
import net.dalvavo.golf.model.ModelChangeListener;
import net.dalvavo.golf.model.ModelElementEvent;
import net.dalvavo.golf.widget.ComponentWidget;
import net.dalvavo.golf.widget.SearchResultView;
import javax.swing.JToolBar;
import net.dalvavo.golf.widget.Widget;
import net.dalvavo.jmodel.FrameModel;
import net.dalvavo.jmodel.FramePresentation;
import net.dalvavo.jmodel.NoteAnchorHelper;
import net.dalvavo.jmodel.PathPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jcontrol.SelectionListener;
import net.dalvavo.jomt.jutil.LayoutUtil;
import net.dalvavo.jomt.jview.swing.ThemeableView;
import net.dalvavo.model.extension.Alias;
import net.dalvavo.model.extension.Preferences;

import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.ClassifierTemplateParameter;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.ParameterableElement;
import org.eclipse.uml2.uml.Relationship;
import org.eclipse.uml2.uml.Slot;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.StateMachine;
import org.eclipse.uml2.uml.StructuralFeature;
import org.eclipse.uml2.uml.UseCase;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Listens to diagram canvases (SelectionChangeListener) and model changes (ModelChangeListener),
 * and serves as the SearchResultView handed to each property view. Many of its public methods are
 * alternative names that forward to a few core ones.
 */
public class ViewManager extends AbstractView implements SelectionChangeListener, ISelectionListener, ModelChangeListener, SearchResultView {

    /**
     * openEditor, closeEditor and activateEditor call this view directly, so it must be set before
     * any editor is opened.
     */
    private ManagementView mainView;
    private ProjectView treeView;

    private ViewDelegate projectWindow;

    private ExtraViewContainer managementView;

    /**
     * Ordered by activation, with the current editor last. Example: with [A, B, C], activating A
     * gives [B, C, A], and getCurrentEditor returns A. An editor enters this list only through
     * activateEditor, not through openEditor.
     */
    private List<Editor> editors = new ArrayList<>();
    /**
     * Property views in the same most-recent-last order as the editors. getLastDiagramWindow
     * returns the top one, and moveDiagramWindowToTop reorders the list.
     */
    private List<PropertyView> diagramWindows = new ArrayList<>(2);
    /**
     * Each addition and removal is checked against the list size, so "IsPropertyWindow" is fired
     * only when the list goes from empty to one dialog or from one back to empty.
     */
    private List<PropertyDialog> propertyWindows = new ArrayList<>();

    private MapView navigatorView;
    private MapViewWindowListener mapWindow;

    private ItemDelegate extraView;

    /**
     * Stays null until the first addPropertyChangeListener call; until then every fire method here
     * does nothing.
     */
    private PropertyChangeSupport propertyChangeSupport;

    /**
     * Optional. selectionChanged resets it, refreshViews refreshes it for tree selection events,
     * and each editor activation updates it.
     */
    private SelectionHandler selectionHandler;

    /**
     * Created by the first getInstance call and returned by every later one.
     */
    private static ViewManager instance;

    /**
     * Only stored and returned here; the callers give it its meaning.
     */
    private int level;

    /**
     * Static, but replaced by a new NavigationHistory each time the constructor runs.
     */
    private static NavigationHistory focusTracker;

    private static final Logger logger = LoggerFactory.getLogger(ViewManager.class);

    ViewManager() {
        super();
        for (int i = 0; i < diagramWindows.size(); i++) {
            diagramWindows.add(null);
        }

        // ToolTipManager is shared across Swing, so this 10000 ms (ten-second) dismiss delay
        // applies to every tooltip in the application.
        ToolTipManager.sharedInstance().setDismissDelay(10000);

        focusTracker = new NavigationHistory();
    }

    public static ViewManager getInstance() {
        if (instance == null) {
            instance = new ViewManager();
        }
        return instance;
    }

    @Override
    public void setCurrentView(DockableView uiview) {
        // Returning early when the view is already current keeps onViewActivated from reordering
        // editors and firing events again for the same view.
        if (getCurrentView() == uiview) {
            logger.debug("same current view");
            return;
        }

        logger.debug("uiview = {}", uiview);

        // The superclass records the new current view before onViewActivated performs the editor
        // or property-view activation.
        super.setCurrentView(uiview);
        onViewActivated(uiview);
    }

    public ManagementView getMainView() {
        return mainView;
    }

    /** The main window's holder, which the dialogs of the whole program are placed over. */
    @Override
    public Object getComponentHolder() {
        return mainView == null ? super.getComponentHolder() : mainView.getMainWindow();
    }

    public NavigationHistory getFocusTracker() {
        return focusTracker;
    }

    /**
     * Passing null unregisters and removes the main view currently held; passing a view registers
     * it. Either way the field takes the argument afterwards.
     */
    public void setMainView(ManagementView mainView) {
        if (mainView == null) {
            unregisterView(this.mainView);
            this.mainView.remove();
        } else {
            registerView(mainView);
        }
        this.mainView = mainView;
    }

    public ProjectView getProjectView() {
        return treeView;
    }

    public void setTreeView(ProjectView treeView) {
        // Any previously held tree view is replaced here without being unregistered.
        this.treeView = treeView;
        registerView(this.treeView);
    }


    public void closeTreeView() {
        if (this.treeView == null) {
            return;
        }
        unregisterView(this.treeView);
        // When the closed tree view was the active view, the main view becomes active, so
        // activeView never keeps a closed tree view.
        if (activeView == this.treeView) {
            activeView = this.mainView;
        }
        this.treeView = null;
    }

    public void closeProjectWindow() {
        if (projectWindow != null) {
            // The divider position is saved to the settings while the project window still
            // occupies the split pane, so it can be restored later.
            int location = getMainView().getToolbar().getDividerLocation();
            AppSettings.store.set("jude.projectView.jSplitPane.dividerLocation", location);
            mainView.getToolbar().clearChild(null);
            // The map view is taken from the window's owner before that owner is closed.
            MapView mapView = projectWindow.getOwner().getMapView();
            closeView(mapView);
            closeView(projectWindow.getOwner());
            closeView(projectWindow.getController());
            projectWindow.remove();
            projectWindow = null;
            fireBooleanChange("isProjectWindow", true, false);
            // A divider location of 0 collapses the space the project window occupied.
            getMainView().getToolbar().setDividerLocation(0);
        }
    }

    public ExtraViewContainer getManagementView() {
        return this.managementView;
    }

    public void setManagementView(ExtraViewContainer managementView) {
        this.managementView = managementView;
        // The extra view's holder must be a ComponentHolder2; any other holder makes this cast
        // throw.
        ComponentHolder2 componentHolder = (ComponentHolder2) this.managementView.getComponentHolder();
        ComponentWidget toolbar = getMainView().getStatusBar();
        if (toolbar != null) {
            if (componentHolder.getComponent() != null) {
                // A 0x0 minimum size lets the split divider collapse the extra view completely.
                componentHolder.getComponent().setMinimumSize(new Dimension(0, 0));
            }
            toolbar.setChild(componentHolder);
        }
        if (toolbar == null) {
            return;
        }
        // With children, the divider goes back to the saved position. Without children, a resize
        // weight of 1.0 gives all extra space to the other pane, so the extra view takes none.
        if (managementView.getChildren().size() > 0) {
            restoreDividerLocation(toolbar);
        } else {
            toolbar.setResizeWeight(1.0);
        }
    }

    /**
     * Records whether the extra view was visible and where its divider was, so that
     * restoreDividerLocation can later bring back the same split.
     */
    public void closeManagementView() {
        if (this.managementView == null)
            return;

        this.managementView.remove();
        this.managementView = null;
        ComponentWidget toolbar = getMainView().getStatusBar();
        if (null == toolbar) {
            return;
        }
        Widget management = toolbar.getManagementWidget();
        if (null == management.getComponent()) {
            return;
        }
        // A height below one pixel means the divider has hidden the extra view. The split pane's
        // last divider location then holds the position from before it was hidden. Example: a
        // divider at 600 that was then collapsed stores visible=false and 600.
        if(management.getBounds().height < 1){
            AppSettings.store.set("jude.managementView.jSplitPane.dividerLocation.visible", false);
            int marginBottom = ((JSplitPane) (toolbar.getComponent())).getLastDividerLocation();
            AppSettings.store.set("jude.managementView.jSplitPane.dividerLocation.extraViewHideShow", marginBottom);
        } else{
            AppSettings.store.set("jude.managementView.jSplitPane.dividerLocation.visible", true);
            int marginBottom = toolbar.getDividerLocation();
            AppSettings.store.set("jude.managementView.jSplitPane.dividerLocation.extraViewHideShow", marginBottom);
        }
        // The child is cleared through the main view's status-bar widget, which is the same widget
        // as toolbar.
        this.mainView.getStatusBar().setChild(null);
        toolbar.setResizeWeight(1.0);
    }

    /**
     * Reads the two keys that closeManagementView writes. When the view was stored as hidden, the
     * resize weight of 1.0 keeps the extra view from taking any space as the window grows.
     */
    public void restoreDividerLocation(ComponentWidget toolbar){
        int marginBottom = AppSettings.store.getInt("jude.managementView.jSplitPane.dividerLocation.extraViewHideShow");
        boolean visible = AppSettings.store.getBoolean("jude.managementView.jSplitPane.dividerLocation.visible");
        toolbar.setDividerLocation(marginBottom);
        if(!visible){
            toolbar.setResizeWeight(1.0);
        }
    }

    /**
     * Looks only at the last editor. When the current editor is not a DiagramEditor, the result is
     * null even if diagram editors are open behind it.
     */
    public DiagramEditor getCurrentDiagramEditor() {
        int size = this.editors.size();
        if (size == 0) return null;
        Object obj = editors.get(size - 1);
        if (obj instanceof DiagramEditor) {
            return (DiagramEditor) obj;
        }
        return null;
    }

    /** The diagram of the current diagram editor; null when the current editor shows none. */
    public Diagram getCurrentDiagram() {
        DiagramEditor editor = getCurrentDiagramEditor();
        return editor != null ? editor.getDiagram() : null;
    }

    /**
     * The window as the helpers of the diagram editors read it: its current diagram editor, the
     * frame it is shown in and that editor's palette.
     */
    public WindowContext getWindowContext() {
        // Each method reads the manager's state at call time, so one WindowContext object keeps
        // following later editor changes.
        return new WindowContext() {
            @Override
            public AbstractEditorView getActiveDiagram() {
                return getCurrentDiagramEditor();
            }

            @Override
            public DiagramEditor getEditorContext() {
                return getCurrentDiagramEditor();
            }

            @Override
            public javax.swing.JFrame getMainFrame() {
                // SwingUtilities.getAncestorOfClass walks up from the component's parent and
                // returns null when getMainComponent returns null.
                return (javax.swing.JFrame) javax.swing.SwingUtilities.getAncestorOfClass(javax.swing.JFrame.class,
                        getMainComponent());
            }

            @Override
            public void setActiveDiagram(AbstractEditorView editor) {
                // Anything that is not an Editor is ignored.
                if (editor instanceof Editor) {
                    focusEditor((Editor) editor);
                }
            }

            @Override
            public net.dalvavo.golf.widget.WidgetPalette getPalette() {
                DiagramEditor editor = getCurrentDiagramEditor();
                return editor == null ? null : editor.getToolPalette();
            }
        };
    }

    public Editor getCurrentEditor() {
        int size = this.editors.size();

        if (size == 0) return null;
        return editors.get(size - 1);
    }


    public List<DiagramEditor> getDiagramEditors() {
        // Keeps the activation order of the editors, so the current diagram editor, if any, comes
        // last.
        List<DiagramEditor> result = new ArrayList<DiagramEditor>();
        for (Object o : editors) {
            if (o instanceof DiagramEditor) {
                result.add((DiagramEditor) o);
            }
        }
        return result;
    }

    /**
     * Builds a comma-separated list of the main view's editor ids, then replaces the last comma
     * with ';' and appends the current editor's id. Example: views A and B with B current give
     * "idA,idB;idB". With no current editor, the trailing comma is left in place.
     */
    public String getEditorIds() {
        StringBuilder builder = new StringBuilder();
        for (Object viewEditor : mainView.getViews()) {
            builder.append(getEditorId(viewEditor));
            builder.append(",");
        }
        if (getCurrentEditor() != null)
            builder.replace(builder.length() - 1, builder.length(), ";")
                    .append(getEditorId(getCurrentEditor()));

        return builder.toString();
    }

    /**
     * Views of any other kind contribute an empty id, which still takes its comma in getEditorIds.
     */
    private String getEditorId(Object viewEditor) {
        String result = "";
        if (viewEditor instanceof DiagramView) {
            result = EcoreIds.getID(((DiagramView) viewEditor).getDiagram());
        } else if (viewEditor instanceof DiagramEditor) {
            result = net.dalvavo.emf.common.ecore.EcoreIds.getID(((DiagramEditor) viewEditor).getDiagram());

        } else if (viewEditor instanceof ElementEditor) {
            result = net.dalvavo.emf.common.ecore.EcoreIds.getID((EObject) ((ElementEditor) viewEditor).getElement());
        }
        return result;
    }

    public List<Editor> getEditors() {
        // The live list is returned, so callers that close editors while iterating should copy it
        // first, as closeEditors does.
        return editors;
    }

    public Iterator<DiagramEditor> getEditorsForDiagram(Diagram diagram) {
        List<DiagramEditor> result = new ArrayList<DiagramEditor>();
        for (int i = 0; i < editors.size(); i++) {
            Editor entry = editors.get(i);
            if (entry instanceof DiagramEditor) {
                DiagramEditor diagramRef = (DiagramEditor) entry;
                // The diagram is compared by identity, not by equals, so only editors showing this
                // exact Diagram instance match.
                if (diagram == diagramRef.getDiagram()) {
                    result.add(diagramRef);
                }
            }
        }

        // The iterator runs over a separate list, so closing editors during iteration does not
        // disturb it.
        return result.iterator();
    }

    public void activateEditor(Editor view) {
        Editor old = getCurrentEditor();
        // The outgoing editor is recorded in the history only when a different editor is being
        // activated.
        if (old != null) {
            if (old != view)
                focusTracker.setCurrentView(old);
        }

        if (old != null) {
            // A floating toolbar of the outgoing editor is docked back before the switch.
            JToolBar toolbar = old.getToolBar();
            if (toolbar != null) {
                if (toolbar.getUI() instanceof BasicToolBarUI) {
                    BasicToolBarUI basicUI = ((BasicToolBarUI) toolbar.getUI());
                    if (basicUI.isFloating()) {
                        basicUI.setFloating(false, null);
                    }
                }
            }
        }
        // Remove followed by add moves the editor to the end. Example: [A, B, C] with B activated
        // becomes [A, C, B]. An editor that was not listed is simply appended.
        editors.remove(view);
        editors.add(view);

        // Only a diagram editor has its frame shown and becomes AppContext.editor; other editors
        // leave AppContext.editor unchanged.
        if (view instanceof DiagramEditor) {
            DiagramEditor editor = (DiagramEditor) view;
            editor.getFrameHolder().getFrame().setVisible(true);
            AppContext.editor = editor;
        }
        logger.trace("ViewManager.setCurrentEditor()");

        mainView.selectView(view, true);

        // The bound size()-1 skips the editor just moved to the end. All other diagram editors are
        // deactivated and hidden, so only the current one's frame stays visible.
        for (int i = 0; i < editors.size() - 1; i++) {
            Object entry = editors.get(i);
            if (entry instanceof DiagramEditor) {
                DiagramEditor diagram = (DiagramEditor) entry;

                diagram.getCanvas().deactivate();
                diagram.getFrameHolder().getFrame().setVisible(false);
            }
        }

        if (propertyChangeSupport != null) {
            // PropertyChangeSupport skips the event when old and new are the same non-null object,
            // so activating the current editor again fires nothing.
            propertyChangeSupport.firePropertyChange("currentDiagram", old, view);
        }

        // The history is restored and the selection handler updated only after the editor order
        // and frame visibility are final.
        focusTracker.restoreCurrent();
        refreshSelectionHandler();

        editorListener.editorActivated(view);
    }

    public void openEditor(Editor view) {

        // When the limit is reached, editors are closed from the front of the list, which holds
        // the least recently activated one, until a slot is free. Example: with a limit of 3 and
        // [A, B, C], A is closed first.
        int maxEditor = AppSettings.store.getInt("basic.max_opened_editor");
        while (editors.size() >= maxEditor) {
            closeEditor(editors.get(0));
        }

        // Read after the eviction, so "isEditor" changes from false to true only when no editor
        // was listed.
        boolean hasPrior = (editors.size() != 0);

        mainView.insertView(view);
        if (view instanceof DiagramEditor) {
            DiagramEditor editor = (DiagramEditor) view;
            // Canvas selection changes of this editor arrive at selectionChanged below.
            editor.getCanvas().addListener((SelectionChangeListener) this);
        }

        registerView(view);

        if (!hasPrior) {
            fireBooleanChange("isEditor", false, true);
        }

        DiagramHolder.editorRegistry.register(view);
    }


    /**
     * Takes the editor out of the registry, the main view and the list before choosing the next
     * current view. The canvas listener and frame are disposed last.
     */
    public void closeEditor(Editor editor) {
        DiagramHolder.editorRegistry.unregister(editor);

        editor.deactivate();
        mainView.removeView(editor);
        unregisterView(editor);
        editors.remove(editor);
        // With no editors left, the closed editor goes into the history, the main view becomes
        // current, the map view returns to its mode, and "isEditor" changes to false.
        if (editors.size() == 0) {

            focusTracker.setCurrentView(editor);

            focusTracker.restoreCurrent();
            setCurrentView(mainView);

            if (navigatorView != null) {
                navigatorView.resetMode();
                navigatorView.applyMode();
            }
            fireBooleanChange("isEditor", true, false);
        } else {
            // The most recently activated remaining editor becomes current. Example: closing C in
            // [A, B, C] makes B current, and onViewActivated then runs activateEditor for it.
            setCurrentView(getCurrentEditor());
        }
        // When the last editor was closed, getCurrentEditor is null here.
        mainView.addView(getCurrentEditor());
        if (editor instanceof DiagramEditor) {
            DiagramEditor diagramEditor = (DiagramEditor) editor;
            diagramEditor.getCanvas().removeListener((SelectionChangeListener) this);
            diagramEditor.getFrameHolder().getFrame().dispose();
        }
        editor.remove();
    }

    public void closeAllEditors() {
        // Iterates from the end because each closeEditor removes its editor from the list. Each
        // remaining editor becomes current in turn as the one after it closes.
        for (int i = editors.size() - 1; i >= 0; i--) {
            closeEditor(editors.get(i));
        }
    }

    public void closeEditors(Collection<Editor> views) {
        // Copied to an array so the collection may be the editors list itself, which closeEditor
        // changes.
        Editor[] viewList = views.toArray(new Editor[views.size()]);
        for (Editor viewEditor : viewList) {
            closeEditor(viewEditor);
        }
    }

    public void focusEditor(Editor view) {
        getMainView().selectView(view, true);
        // setCurrentView activates the editor only when it is not already the current view.
        setCurrentView(view);
    }

    public MapView getNavigatorView() {
        return this.navigatorView;
    }

    public void setNavigatorView(MapView navigatorView) {
        this.navigatorView = navigatorView;
        if (this.navigatorView != null) {
            // The map view is registered here only when it has no owner.
            if (this.navigatorView.getOwner() == null) {
                registerView(this.navigatorView);
            }
        }
    }

    public void closeNavigatorView() {
        if (this.navigatorView == null)
            return;
        // Unregistered and removed only when this manager owns it; in every case only the
        // reference is dropped.
        if (navigatorView.getOwner() == this) {
            unregisterView(this.navigatorView);
            navigatorView.remove();
        }
        this.navigatorView = null;
    }

    public void setMapWindow(MapViewWindowListener mapWindow) {
        // null is ignored. Each non-null call fires "isMapWindow" from false to true, even if a
        // map window is already set.
        if (mapWindow == null)
            return;
        this.mapWindow = mapWindow;
        fireBooleanChange("isMapWindow", false, true);
    }

    public MapViewWindowListener getMapWindow() {
        return mapWindow;
    }

    public void closeMapWindow() {
        if (this.mapWindow == null)
            return;

        // The map view is closed before the window that holds it is closed and removed.
        MapView map = mapWindow.getMapView();
        closeView(map);
        mapWindow.close();
        mapWindow.remove();
        mapWindow = null;
        fireBooleanChange("isMapWindow", true, false);
    }


    public PropertyView getLastDiagramWindow() {
        if (diagramWindows.size() > 0) {
            return diagramWindows.get(diagramWindows.size() - 1);
        }
        return null;
    }

    public void moveDiagramWindowToTop(PropertyView frame) {
        // Remove followed by add moves the view to the end, which getLastDiagramWindow treats as
        // the top.
        diagramWindows.remove(frame);
        diagramWindows.add(frame);
    }

    public void addDiagramWindow(PropertyView diagramWindow) {
        diagramWindows.add(diagramWindow);
        // The view must also be a DockableView; otherwise this cast throws.
        registerView((DockableView) diagramWindow);
        // The property view gets this manager as its SearchResultView; removeDiagramWindow clears
        // it again.
        diagramWindow.setTree((SearchResultView) this);
    }

    public void removeDiagramWindow(PropertyView view) {
        view.setTree((SearchResultView) null);
        unregisterView(view);
        diagramWindows.remove(view);
        // When the removed view was current, the next top property view becomes current, or the
        // main view when none remain.
        if (view == getCurrentView()) {
            if (diagramWindows.size() == 0) {
                setCurrentView(mainView);
            } else {
                setCurrentView((DockableView) getLastDiagramWindow());
            }
        }
        view.remove();
    }

    public void closeAllDiagramWindows() {
        // Iterates from the end because removeDiagramWindow shrinks the list.
        for (int i = diagramWindows.size() - 1; i >= 0; i--) {
            removeDiagramWindow(diagramWindows.get(i));
        }
    }

    public void addPropertyWindow(PropertyDialog dialog) {
        propertyWindows.add(dialog);
        if (propertyWindows.size() == 1) {
            fireBooleanChange("IsPropertyWindow", false, true);
        }
    }

    public void closeAllPropertyWindows() {
        // Works on a snapshot because removePropertyWindow removes from the live list.
        Object[] list = propertyWindows.toArray();
        for (int i = 0; i < list.length; i++) {
            removePropertyWindow((PropertyDialog) list[i]);
        }
    }

    /**
     * Removing a dialog also removes the property view it owns.
     */
    public void removePropertyWindow(PropertyDialog dialog) {
        propertyWindows.remove(dialog);
        PropertyView diagramWindow = dialog.getOwner();
        removeDiagramWindow(diagramWindow);
        dialog.remove();
        if (propertyWindows.size() == 0) {
            fireBooleanChange("IsPropertyWindow", true, false);
        }
    }

    public boolean hasPropertyWindows() {
        return propertyWindows.size() != 0;
    }


    public ItemDelegate getExtraView() {
        return this.extraView;
    }

    public void setExtraView(ItemDelegate extraView) {
        this.extraView = extraView;
        // The extra view is registered as soon as it is set.
        registerView(this.extraView);
    }

    public void closeExtraView() {
        unregisterView(this.extraView);
        this.extraView = null;
        // The main view becomes active only when nothing else is.
        if (activeView == null)
            activeView = this.mainView;
    }

    /**
     * The editor tab at the index among the main window's tabs; null without a main window.
     */
    public EditorTab getViewAt(int index) {
        if (mainView != null && mainView.getPeer() instanceof app.ViewPeerBase) {
            return ((app.ViewPeerBase) mainView.getPeer()).getView(index);
        }
        return null;
    }

    public void closeView(DockableView view) {
        // Only property views, project views and map views are handled; other view types are
        // ignored.
        if (view instanceof PropertyView)
            removeDiagramWindow((PropertyView) view);
        else if (view instanceof ProjectView)
            closeTreeView();
        else if (view instanceof MapView)
            closeNavigatorView();
    }

    public void hideViewsUI() {
        // In a headless environment there is no UI to hide or show.
        if (GraphicsEnvironment.isHeadless()) return;
        getViewUI().hideViewsUI();
    }

    public void showViewsUI() {
        if (GraphicsEnvironment.isHeadless()) return;
        getViewUI().showViewsUI();
    }

    /**
     * The view peer must be a MenuViewPeer; any other peer makes this cast throw.
     */
    private MenuViewPeer getViewUI() {
        return (MenuViewPeer) viewPeer;
    }

    public void setLookAndFeel(String s) throws ClassNotFoundException,
            InstantiationException,
            IllegalAccessException,
            UnsupportedLookAndFeelException {
        // If the look and feel cannot be set, this throws before anything is refreshed or saved,
        // so the stored setting always names a look and feel that was applied.
        UIManager.setLookAndFeel(s);

        if (mainView != null) {
            mainView.refresh();
        }
        if (navigatorView != null) {
            navigatorView.refresh();
        }
        if (extraView != null) {
            extraView.refresh();
        }

        for (Editor view : getEditors()) {
            view.refresh();
        }

        // After the general refresh, themeable editor components also pick up the new theme.
        if (StringLists.isThemeable()) {
            for (Editor view : AppContext.diagramView.getEditors()) {
                EditorComponent component = view.getEditorComponent();
                if (component instanceof ThemeableView) {
                    ((ThemeableView) component).updateTheme();
                }
            }
        }
        // Saved last, only after the look and feel was applied.
        AppSettings.store.setString("ui.look_and_feel", s);
    }

    public void onModelChanged(ModelElementEvent evt) {
        // Each change is handled by its operation code: 1 updates the editors that contain the
        // element, 2 closes the editors that show it, and 0 on a Diagram updates the views for it.
        // Only diagrams, use cases, elements without a container, and Preferences or Alias objects
        // (or their direct children) are considered.
        ModelChange[] changes = evt.getChanges();
        if (changes != null) {

            for (int i = 0; i < changes.length; i++) {
                Notifier el_model = changes[i].getNotifier();
                if (el_model instanceof Diagram
                        || el_model instanceof UseCase
                        || isDetached(evt, el_model)
                        || isPreferencesOrAlias(el_model)) {
                    Object element = null;
                    EObject eobject = (EObject) el_model;

                    if (changes[i].getOperation() == 1) {
                        updateEditorsOfElement(eobject);

                    } else if (changes[i].getOperation() == 2) {
                        closeEditorsOfElement(eobject);
                    }
                    if ((eobject instanceof Diagram)
                            && changes[i].getOperation() == 0) {
                        updateViewsFor(eobject);
                    }


                }

            }
        }

        // The project view's search and diagram selections are reset, and all diagrams repainted,
        // on every event, even when it carries no changes.
        if (getProjectView() != null) {
            PaneController selection = getProjectView().getSearchSelection();
            if (selection != null) {
                selection.update();
            }
            DiagramTableView diagramView = getProjectView().getDiagramView();
            if (diagramView != null) {
                diagramView.resetSelection();
            }
        }

        for (DiagramEditor editor : getDiagramEditors()) {
            editor.refreshView();
        }
    }

    // コンテナを持たない要素
    protected boolean isDetached(ModelElementEvent evt, Notifier el_model) {
        // Notifiers that are not EObjects never count as detached.
        return el_model instanceof EObject && ((EObject) el_model).eContainer() == null;
    }

    /**
     * Checks the element and its direct container only. Example: a child of a child of a
     * Preferences object returns false.
     */
    private boolean isPreferencesOrAlias(Object el_model) {
        if (el_model instanceof Preferences || el_model instanceof Alias) {
            return true;
        } else if (el_model instanceof EObject) {
            EObject eContainer = ((EObject) el_model).eContainer();
            return (eContainer instanceof Preferences || eContainer instanceof Alias);
        }
        return false;
    }

    private void closeEditorsOfElement(EObject eobject) {
        // Closes from a snapshot because closeEditor removes entries from the list.
        Editor[] viewList = editors.toArray(new Editor[editors.size()]);
        for (int i = 0; i < viewList.length; i++) {
            Editor editor = viewList[i];
            if (editor.showsElement(eobject)){
                closeEditor(editor);
            }

        }
    }

    private void updateEditorsOfElement(EObject eobject) {
        // Uses a live index loop, so the editors list must not change while it runs.
        for (int i = 0; i < editors.size(); i++) {
            Editor entry = editors.get(i);

            // Each editor containing the element is rebuilt from the element's target and shape,
            // then closed in the main view.
            if (entry.containsElement(eobject)) {
                entry.updateWith(DiagramTargets.targetOf(eobject), ShapeLookup.shapeOf(eobject));
                mainView.closeView(entry);
            }
            // Model, Preferences, Alias が変更された場合は、すべての DiagramEditor を更新する
            if( (eobject instanceof Model || isPreferencesOrAlias(eobject))
                    && entry instanceof DiagramEditor
            ) {
                // For a Model, Preferences or Alias change, every diagram editor is rebuilt from
                // its own diagram. An editor can pass both checks and be updated twice in one
                // pass.
                entry.updateWith(DiagramTargets.targetOf(((DiagramEditor) entry).getDiagram()), ShapeLookup.shapeOf(((DiagramEditor) entry).getDiagram()));
                mainView.closeView(entry);
            }

        }
    }

    /**
     * Sends the property views a single model for a canvas selection. All selected items must
     * resolve to one EObject, otherwise nothing is sent. Example: two shapes of the same class
     * send that class; a class together with an association sends nothing; an empty selection
     * sends the diagram.
     */
    public void selectionChanged(SelectionEvent evt) {
        DiagramEditor diagram = getCurrentDiagramEditor();
        if (diagram == null) return;
        Object model = null;

        if (selectionHandler != null) {
            // The handler is reset before the tree sync and the new selection.
            selectionHandler.reset();
        }

        syncTreeSelection(diagram);


        Object[] models = diagram.getSelectedModels();
        if (models.length > 0) {
            EObject eobject = DiagramElementResolver.toEObject(models[0]);
            // Despite its name, this stays true only while every selected model resolves to the
            // same EObject as the first.
            boolean moreThanOneModel = true;
            for (int i = 1; i < models.length; i++) {
                if (eobject != DiagramElementResolver.toEObject(models[i])) {
                    moreThanOneModel = false;
                }
            }

            if (moreThanOneModel == true) {
                Object obj = models[0];
                // A frame presentation stands for the diagram itself, so the diagram is sent
                // instead of the frame's element.
                if (DiagramElementResolver.toPresentation(obj) instanceof FramePresentation) {
                    model = diagram.getDiagram();
                } else {
                    model = eobject;
                }
            } else {

                return;
            }

        } else {
            if (models.length == 0) {
                model = diagram.getDiagram();
            }
        }
        // The views that follow the selection (the property views) are told of the model.
        if (model != null) {
            setSelection(new net.dalvavo.golf.widget.SelectionResult(java.util.Collections.singletonList(model)));
        }
    }

    public void setSelectionHandler(SelectionHandler handler) {
        this.selectionHandler = handler;
    }


    public SelectionHandler getSelectionHandler() {
        return selectionHandler;
    }


    // 図の選択をエイリアスビューのツリーに反映する
    private void syncTreeSelection(DiagramEditor editor) {
        // Tree sync runs only while an alias view exists, is the active tree view, and has sync
        // enabled. The first selected element is tried directly; when it has no tree node, the
        // selected model is mapped by its type to a related node.
        DiagramElement[] selected = editor.getSelectedElements();

        if (selected.length > 0) {
            DiagramElement diagramElement = selected[0];
            // A DiagramElement is an EObject, so the element is first looked up in the tree as it
            // is.
            EObject element = diagramElement;
            if (AppContext.diagramView.treeView.getAliasView() == null)
                return;

            if (!(AppContext.diagramView.treeView.getActiveView() instanceof AliasView))
                return;

            AliasView aliasView = (AliasView) AppContext.diagramView.treeView.getActiveView();

            if (aliasView.isSyncEnabled()) {
                TreePath path = findTreePath(aliasView.getHandler(), element);

                if (path == null) {
                    // The fallback uses the EObject of the first selected model, unwrapping a
                    // FrameModel. It is null when that model is neither a FrameModel nor an
                    // EObject.
                    element = selectedEObject(editor);
                    // A state is shown through its submachine's diagram. A state without a
                    // submachine finds no path, and the tree is left as it is.
                    if (StateCheck.isState(element)) {
                        StateMachine sm = ((State) element).getSubmachine();
                        if (sm != null) {
                            UMLDiagram diagram = StateMachineDiagrams.diagramOf(sm);
                            path = findTreePath(aliasView.getHandler(), diagram);
                        }

                    } else {


                        if (element instanceof Relationship) {
                            // A relationship is looked up first through the path presentation
                            // drawn by the selected diagram element, and only then as the
                            // relationship itself.
                            Presentation presentation = findPathPresentation((Relationship) element, diagramElement);
                            if (presentation != null) {
                                //presentationのAliasView上のTreePathを取得

                                path = findTreePath(aliasView.getHandler(), presentation);
                            }
                            //一旦Relationshipに同期する
                            if (path == null) {
                                path = findTreePath(aliasView.getHandler(), element);
                            }
                        } else if (element instanceof Connector) {
                            //出現している1つのPresentationのみのツリーのPathを取得
                            DiagramElement p = (DiagramElement) NoteAnchorHelper.presentationsOf((Element) element).get(0);
                            // A connector is looked up through the first presentation returned for
                            // it.
                            path = findTreePath(aliasView.getHandler(), p);

                        } else if (element instanceof ClassifierTemplateParameter) {
                            ParameterableElement parameteredElement = ((ClassifierTemplateParameter) element).getParameteredElement();
                            //ジェネリクス

                            if (parameteredElement != null) {
                                // A template parameter is looked up through its parametered
                                // element; without one there is no path.
                                path = findTreePath(aliasView.getHandler(), parameteredElement);
                            }
                        } else if (element instanceof InstanceSpecification) {
                            // An instance specification is looked up through its association when
                            // one is found, and otherwise as itself.
                            Association association =
                                    AssociationFinder.findAssociation((InstanceSpecification) element);
                            if (association != null) {
                                path = findTreePath(aliasView.getHandler(), association);
                            } else {
                                path = findTreePath(aliasView.getHandler(), element);
                            }

                        } else if (element instanceof Slot) {
                            // A slot is looked up through its defining feature.
                            StructuralFeature feature = ((Slot) element).getDefiningFeature();
                            if (feature != null) {
                                path = findTreePath(aliasView.getHandler(), feature);
                            }
                        }  else {
                            path = findTreePath(aliasView.getHandler(), element);
                        }
                    }

                    // When no mapping finds a node, the current tree selection is kept.
                    if (path == null) {
                        return;
                    }
                }
                selectTreePath(aliasView, path);
            }
        } else {
            // An empty canvas selection selects the diagram's own node, under the same alias-view
            // conditions.
            if (AppContext.diagramView.treeView.getAliasView() == null) {
                return;
            }
            if (!(AppContext.diagramView.treeView.getActiveView() instanceof AliasView)) {
                return;
            }
            AliasView aliasView = (AliasView) AppContext.diagramView.treeView.getActiveView();

            if (aliasView.isSyncEnabled()) {
                Diagram dia = editor.getDiagram();
                TreePath path = findTreePath(aliasView.getHandler(), dia);
                if (path == null) {
                    return;
                }
                selectTreePath(aliasView, path);
            }
        }

    }

    private void selectTreePath(final AliasView aliasView, final TreePath path) {
        // Deferred through LayoutUtil.runLater, so the tree and table change after the current
        // event has been handled.
        LayoutUtil.runLater(new Runnable() {

            @Override
            public void run() {

                ElementTreeView aliasTable = aliasView.getAliasTable();
                JTree tree = aliasTable.getTree();
                // Clearing first makes JTree report a selection change even when the path was
                // already selected, because JTree fires only on an actual change.
                tree.setSelectionPath(null);
                tree.setSelectionPath(path);
                tree.scrollPathToVisible(path);

                // After scrollPathToVisible has expanded the path, its row is used to move the
                // table's selection and scroll to the same row.
                int row = tree.getRowForPath(path);
                aliasTable.changeSelection(row, 0, false, false);
                aliasTable.scrollRectToVisible(aliasTable.getCellRect(row, 0, false));

            }
        });
    }

    private Presentation findPathPresentation(Relationship rel, DiagramElement e) {
        // Matches by identity the path presentation whose diagram element is the selected one;
        // null when none matches.
        for (Object obj : NoteAnchorHelper.presentationsOf(rel)) {
            if (!(obj instanceof PathPresentation)) continue;
            PathPresentation path = (PathPresentation) obj;
            if (path.getDiagramElement() == e) return path;
        }
        return null;
    }


    /**
     * Only the first selected model is used. A FrameModel yields its EObject, a plain EObject is
     * returned as it is, and anything else yields null.
     */
    private EObject selectedEObject(DiagramEditor editor) {
        Object[] models = editor.getSelectedModels();
        if (models.length > 0) {
            Object diagramElement = models[0];
            if (diagramElement instanceof FrameModel) {
                return ((FrameModel) diagramElement).getEObject();
            } else if (diagramElement instanceof EObject) {
                EObject element = (EObject) diagramElement;
                return element;
            }
        }

        return null;
    }

    private TreePath findTreePath(TreeHandler handler, Object obj) {
        Object rootNode = handler.getParent(obj);
        // A negative index from the handler means the object is not a child of the parent it
        // reports, so only objects present in the tree get a path.
        int index = handler.getIndexOfChild(rootNode, obj);
        if (index < 0) {
            return null;
        }
        return handler.getTreePath(obj);
    }

    @Deprecated
    public void updateViewsFor(EObject eobject) {
        // Passing a null event counts as a tree-selection-like refresh in refreshViews.
        refreshViews(eobject, null);
    }

    @Deprecated
    public void refreshViews(EObject src, EventObject ev) {
        // Returns at once while DiagramHolder.suppressEvents is set.
        if (DiagramHolder.suppressEvents) {
            return;
        }
        if (getLastDiagramWindow() != null) {}
        // The selection handler is refreshed only for tree selection events or a null event; other
        // events leave it alone.
        if (selectionHandler != null && (ev instanceof TreeSelectionEvent || ev == null)) {
            selectionHandler.refresh();
        }
    }



    protected void onViewActivated(DockableView view) {
        // Popup menus of all editors and the tree view's widgets are hidden before any view
        // switch.
        hidePopupMenus();
        if (view instanceof Editor) {
            // activateEditor puts the editor at the end of the list before it is added to the main
            // view and the map view follows it.
            activateEditor((Editor) view);
            Editor viewEditor = (Editor) view;
            mainView.addView(viewEditor);

            if (view instanceof DiagramEditor) {
                DiagramEditor diagram = (DiagramEditor) view;


                if (navigatorView != null) {
                    // The map view follows a diagram editor's diagram. For other editors it
                    // returns to its mode, since there is no diagram to show.
                    navigatorView.showDiagram(diagram);
                }
                updateViewsFor(diagram.getDiagram());
            } else {
                if (navigatorView != null) {
                    navigatorView.resetMode();
                    navigatorView.applyMode();
                }
            }
        } else if (view instanceof PropertyView) {
            // An activated property view becomes the top one for getLastDiagramWindow.
            moveDiagramWindowToTop((PropertyView) view);
        }
    }


    private void hidePopupMenus(){
        logger.trace("ViewManager::hidePopupMenus");
        for (int i = 0; i < getEditors().size(); i++) {
            Editor viewEditor = getEditors().get(i);
            viewEditor.hidePopupMenus();
        }

        if (null != treeView) {
            treeView.hideWidgets();
        }

    }

    protected void firePropertyChange(String propName, Object oldValue, Object newValue) {
        if (propertyChangeSupport != null) {
            propertyChangeSupport.firePropertyChange(propName, oldValue, newValue);
        }
    }

    public void fireBooleanChange(String propName, boolean oldValue, boolean newValue) {
        // Nothing is fired when the value does not change or no listener was ever added; the
        // values are boxed as Boolean objects.
        if (propertyChangeSupport != null && (oldValue != newValue)) {
            propertyChangeSupport.firePropertyChange(propName, Boolean.valueOf(oldValue), Boolean.valueOf(newValue));
        }

    }

    /**
     * Synchronized so that concurrent first registrations create only one PropertyChangeSupport,
     * with this manager as the event source.
     */
    public synchronized void addPropertyChangeListener(PropertyChangeListener l) {
        if (propertyChangeSupport == null) {
            propertyChangeSupport = new PropertyChangeSupport(this);
        }
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public synchronized void addPropertyChangeListener(String name, PropertyChangeListener l) {
        if (propertyChangeSupport == null) {
            propertyChangeSupport = new PropertyChangeSupport(this);
        }
        propertyChangeSupport.addPropertyChangeListener(name, l);
    }

    public synchronized void removePropertyChangeListener(PropertyChangeListener l) {
        // Before any listener was added there is nothing to remove.
        if (propertyChangeSupport != null) {
            propertyChangeSupport.removePropertyChangeListener(l);
        }
    }

    public ViewDelegate getProjectWindow() {
        return projectWindow;
    }

    public void setProjectWindow(ViewDelegate projectWindow) {
        this.projectWindow = projectWindow;
        // Each call fires "isProjectWindow" from false to true; closeProjectWindow fires the
        // reverse.
        fireBooleanChange("isProjectWindow", false, true);
    }


    /** The peer of the view manager is the one getPrintSettings makes. */
    @Override
    protected ViewContext createViewContext() {
        return getPrintSettings();
    }

    protected ViewContext getPrintSettings() {
        // The peer comes from the diagram panel in AppContext.
        return AppContext.diagramPanel.createMenuViewPeer();
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        this.propertyChangeSupport = propertyChangeSupport;
    }

    public void notify(IPluginUserObject pluginUserObject) {

        // ServiceLoader.load creates a new loader on each call, so each notification works on
        // newly created provider instances. Each one receives the plugin object, then has its
        // views updated.
        ServiceLoader.load(IPluginModelElement.class).forEach( p -> {
            p.setPluginModel(pluginUserObject);
            updateViewsFor(p);
        });
    }

    private void refreshSelectionHandler(){
        // Does nothing while no selection handler is set.
        if(selectionHandler != null){
            selectionHandler.update();
        }
    }

    // Names the commands and views use for the members above.

    public void attachProjectView(ProjectView view) {
        // The project view is registered first, then its structure tree's selection is forwarded
        // to the property views.
        setTreeView(view);
        view.getStructureViewComponent().addSelectionListener(treeFollower);
    }

    /** Hands the structure tree's selection to the property views, through this view. */
    private final SelectionListener treeFollower = new SelectionListener() {
        @Override
        public void selectionChanged(SelectionEvent event) {
            setSelection(event.getSelection());
        }
    };

    public void attachExtraView(ExtraViewContainer view) {
        // From here on, most methods forward unchanged to a method above under the name a caller
        // expects.
        setManagementView(view);
    }

    public void attachMapView(MapView view) {
        setNavigatorView(view);
    }

    public void addPropertyView(PropertyView view) {
        addDiagramWindow(view);
    }

    public void closePropertyView(PropertyView view) {
        removeDiagramWindow(view);
    }

    public void closeDialog(PropertyDialog dialog) {
        removePropertyWindow(dialog);
    }

    public DiagramEditor getDiagramEditor() {
        // Like getActiveDiagramEditor, getActiveEditor and getEditor, this returns
        // getCurrentDiagramEditor unchanged.
        return getCurrentDiagramEditor();
    }

    public DiagramEditor getActiveDiagramEditor() {
        return getCurrentDiagramEditor();
    }

    public DiagramEditor getActiveEditor() {
        return getCurrentDiagramEditor();
    }

    public List<DiagramEditor> getOpenEditors() {
        return getDiagramEditors();
    }

    public NavigationHistory getEditorHistory() {
        return getFocusTracker();
    }

    public PropertyView getPropertyView() {
        return getLastDiagramWindow();
    }

    /** The pane of the property view last brought to the top; null while none is open. */
    public ModelPaneController getActivePane() {
        PropertyView view = getLastDiagramWindow();
        return view == null ? null : view.getPane();
    }

    /** The main window as the container the property dialogs are made on; null before it exists. */
    public net.dalvavo.golf.widget.WidgetContainer getWidgetContainer() {
        java.awt.Window window = mainView == null ? null : mainView.getWindow();
        // The lambda implements WidgetContainer and returns the window captured at this call, so a
        // later change of window is not seen through it.
        return window == null ? null : () -> window;
    }

    public void endWait() {
        showViewsUI();
    }

    /** The window of the main view, the parent of the application's dialogs; null before it exists. */
    public java.awt.Component getMainComponent() {
        ManagementView main = getMainView();
        // When the main view's holder is a ComponentHolder3, its component is returned; otherwise
        // the main view's window is.
        return main == null ? null : main.getHolder() instanceof app.ui.property.ComponentHolder3
                ? ((app.ui.property.ComponentHolder3) main.getHolder()).getComponent() : main.getWindow();
    }
    /** The controller of the project view; null while no project view is open. */
    public ProjectViewControl getViewControl() {
        return treeView == null ? null : treeView.getViewControl();
    }

    /** Hides the view UI while an editor is opened; endWait shows it again. */
    public void prepareEditorOpen() {
        hideViewsUI();
    }

    /** Opens the editor in the main view; activateEditor then makes it the current one. */
    public void addEditor(Editor editor) {
        openEditor(editor);
    }

    /** The main view, whose holder keeps the main window. */
    public ManagementView getViewContainer() {
        return getMainView();
    }

    /** Shows the project window; the same as setProjectWindow. */
    public void attachView(ViewDelegate view) {
        setProjectWindow(view);
    }

    /** Gives the extra views their share of the split widget again. */
    public void setExtraWidget(ComponentWidget widget) {
        restoreDividerLocation(widget);
    }

    public DiagramEditor getEditor() {
        return getCurrentDiagramEditor();
    }

    /** The current child view; the parent of the dialogs opened over the views. */
    public DockableView getDockableView() {
        return getCurrentView();
    }

    /** True while the application works on a long task; selection events are dropped then. */
    public boolean isBusy() {
        return AppContext.isBusy();
    }

    /** The editors a tiling command arranges: all open editors, in order. */
    public List<Editor> getSelectedEditors() {
        return getEditors();
    }

    /** Hides the view UI while a batch of model work lays the views out anew. */
    public void beginLayout() {
        hideViewsUI();
    }

    /** Shows the view UI again after beginLayout and repaints the diagrams. */
    public void endLayout() {
        showViewsUI();
        repaintAll();
    }

    /** Brings the views up to date: the project views too when asked, then the diagrams. */
    public void refresh(boolean updateViews) {
        if (updateViews) {
            // The project views are updated before the diagrams are repainted, so the diagrams
            // follow them.
            updateViews();
        }
        repaintAll();
    }

    /** The level commands set while a change is committed and shown, restoring the old one after. */
    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        // Only stored; the caller keeps the old value to set it back.
        this.level = level;
    }

    /** The area the editors are laid out in; null before the main view is set. */
    public net.dalvavo.golf.widget.EditorArea getEditorArea() {
        return mainView != null ? mainView.getEditorArea() : null;
    }

    /** The peer of the main view; null before the main view is set. */
    public ManagementViewPeer getViewPeer() {
        return mainView != null ? mainView.getPeer() : null;
    }

    /** The desktop pane of the main window that holds the editor frames; null before its peer is set. */
    public net.dalvavo.golf.widget.IDesktopPane createDesktopWidget() {
        Object peer = getViewPeer();
        // Null when the peer is not an app.ViewPeerBase, including when there is no main view.
        return peer instanceof app.ViewPeerBase ? ((app.ViewPeerBase) peer).createDesktopWidget() : null;
    }

    /** Refreshes the view of every open diagram editor. */
    public void repaintAll() {
        for (DiagramEditor editor : getDiagramEditors()) {
            // The same loop onModelChanged runs after each model event.
            editor.refreshView();
        }
    }

    /** Puts the map view back into its mode and repaints the diagrams. */
    public void resetView() {
        if (navigatorView != null) {
            navigatorView.resetMode();
            navigatorView.applyMode();
        }
        repaintAll();
    }

    public void updateTitle() {
        if (mainView != null) {
            // Does nothing before the main view is set.
            mainView.updateWindowTitle();
        }
    }

    /** Enables the menu actions for the current editor. */
    public void updateMenus() {
        if (mainView != null && mainView.getListenerFactory() != null) {
            // The actions are updated for the current editor, which may be null when no editor is
            // open.
            mainView.getListenerFactory().updateDiagramActions(getCurrentEditor());
        }
    }

    public void updateToolBars() {
        Editor editor = getCurrentEditor();
        // Only the current editor's toolbar is repainted.
        if (editor != null && editor.getToolBar() != null) {
            editor.getToolBar().repaint();
        }
    }

    public void updateViews() {
        // Without a tree view there is nothing to update.
        if (treeView != null) {
            treeView.updateViews();
        }
    }

    public void updateStatusBar() {
        // Does nothing until both the main view and its status-bar widget exist.
        if (mainView != null && mainView.getStatusBar() != null) {
            mainView.getStatusBar().update();
        }
    }

    /** The main view; its main widget is the area the editors are laid out on. */
    public ManagementView getCanvas() {
        return getMainView();
    }

    /** The main view, whose editor area holds the editor frames. */
    public ManagementView getDesktop() {
        return getMainView();
    }

    /** The main view, which keeps the main window's actions and layout. */
    public ManagementView getMainFrame() {
        return getMainView();
    }

    /** The main view, which knows the active window. */
    public ManagementView getWindowManager() {
        return getMainView();
    }

    /** The main view, whose canvas the editors are sized to. */
    public ManagementView getPane() {
        return getMainView();
    }

    /** The main view, which shows the diagram editors and holds their actions. */
    public JMTDiagramView getMdiView() {
        return getMainView();
    }

    /** The current editor. */
    public Editor getCurrent() {
        return getCurrentEditor();
    }

    /** The current diagram editor, which paints the current diagram. */
    public DiagramPainter getDiagramPainter() {
        return getCurrentDiagramEditor();
    }

    /** The current diagram editor, which lays out the current diagram. */
    public DiagramLayout getDiagramLayout() {
        return getCurrentDiagramEditor();
    }

    /** The current diagram editor, which holds the tools for the current diagram. */
    public DiagramTools getDiagramTools() {
        return getCurrentDiagramEditor();
    }

    /** The transaction context of the project shown in the project view; its root is the project. */
    public net.dalvavo.jmodel.TransactionContext getDocument() {
        // Null while no project view is open or its project is not set.
        if (treeView == null || treeView.getProject() == null) {
            return null;
        }
        return treeView.getProject().transactionContext;
    }

    /**
     * Set through setActiveOwner so that each change reaches the "activeOwner" listeners.
     */
    private DiagramElement activeOwner;

    /** Makes the element the one the opened element sits in; listeners of "activeOwner" hear of it. */
    public void setActiveOwner(DiagramElement owner) {
        DiagramElement old = activeOwner;
        activeOwner = owner;
        // Fired through the lazily created support, so nothing is sent before a listener is added,
        // and nothing when the owner is unchanged.
        firePropertyChange("activeOwner", old, owner);
    }
    /** True once the program was asked to end, while its windows close. */
    public boolean isClosing() {
        return AppContext.isClosed();
    }

    /**
     * The tabbed pane the diagram editors are shown in, found in the tab widget of the main view;
     * null while there is none.
     */
    public net.dalvavo.golf.widget.TabHolder getTabHolder() {
        ManagementView view = getMainView();
        // A missing main view or tab widget gives a null component, which findTabs turns into a
        // null result.
        java.awt.Component area = view == null || view.getTabWidget() == null ? null : view.getTabWidget().getComponent();
        javax.swing.JTabbedPane tabs = findTabs(area);
        // A new wrapper is made on each call around the tabbed pane found.
        return tabs == null ? null : new EditorTabs(tabs);
    }

    /**
     * Depth-first search in component order that returns the first JTabbedPane, which may be the
     * component itself. Example: a panel whose first child holds no tabs and whose second child is
     * the tabbed pane returns the second child once the first subtree is exhausted. null is not a
     * Container, so it yields null.
     */
    private static javax.swing.JTabbedPane findTabs(java.awt.Component component) {
        if (component instanceof javax.swing.JTabbedPane) {
            return (javax.swing.JTabbedPane) component;
        }
        if (component instanceof java.awt.Container) {
            for (java.awt.Component child : ((java.awt.Container) component).getComponents()) {
                javax.swing.JTabbedPane found = findTabs(child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The tabbed pane of the diagram editors, as a holder of their tabs. */
    public static class EditorTabs extends app.menu.handlers.EditorContainer implements net.dalvavo.golf.widget.TabHolder {
        public EditorTabs(javax.swing.JTabbedPane tabs) {
            // The tabbed pane is handed unchanged to the EditorContainer superclass.
            super(tabs);
        }
    }

    /**
     * One instance per manager, shared by getFrameManager and getController; it reads the main
     * view at each call and keeps no state.
     */
    private final MainWindowAccess mainWindowAccess = new MainWindowAccess();

    /** The main window, as the dialogs that need an owner reach it. */
    public MainWindowAccess getFrameManager() {
        return mainWindowAccess;
    }

    /** As getFrameManager. */
    public MainWindowAccess getController() {
        return mainWindowAccess;
    }

    /**
     * The main window of the main view, read at each call; its component is null before the
     * window exists.
     */
    public class MainWindowAccess implements app.ui.property.ComponentHolder3 {
        @Override
        public java.awt.Component getComponent() {
            // Read on every call, so the component follows a main view that is set or replaced
            // later.
            ManagementView view = ViewManager.this.getMainView();
            return view == null ? null : view.getWindow();
        }

        /**
         * This method and the three below it return the same object, so chains such as
         * getMainFrame().getMainWindow() always end at this holder.
         */
        public app.ui.property.ComponentHolder3 getMainFrame() {
            return this;
        }

        public app.ui.property.ComponentHolder3 getMainWindow() {
            return this;
        }

        public app.ui.property.ComponentHolder3 getComponentHolder() {
            return this;
        }

        public app.ui.property.ComponentHolder3 getMainView() {
            return this;
        }
    }
}
