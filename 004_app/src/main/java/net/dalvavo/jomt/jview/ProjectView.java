/*
 * Builds the project window's tabbed child views and passes UI work on to its Swing controller.
 * The constructor loads the message bundle, gives the actions to the controller, calls
 * initializeLayout, creates each child view that the UI model lists for this class, and then calls
 * initializeListeners, so the first views are added between those two controller calls. Created
 * views are kept in named fields, and views added through registerView are also kept under a key
 * in componentViews. The active view is found by comparing the controller's focused component with
 * each view's holder component. Every selection query goes through that active view, and a per-key
 * cache creates panel widgets on demand through the controller's widget factory.
 */
package net.dalvavo.jomt.jview;

import app.ui.property.StructureView;
import app.ui.ContextAdapter;

import app.ui.property.AbstractView;
import app.ui.property.AppContext;
import app.ui.property.AppSettings;
import app.BaseView;
import app.ui.property.ComponentHolder2;
import app.ui.property.ConfigReader;
import app.ui.property.DockableView;
import app.ui.property.EditActions;
import app.ui.property.ExportActions;
import app.ui.property.FileActions;
import app.ui.property.HelpActions;
import app.ui.property.ImportActions;
import app.ui.property.LayoutActions;
import app.ui.property.NavigationActions;
import app.ui.property.OpenActions;
import app.ui.property.ProjectActions;
import app.ui.property.PropertyActions;
import app.ui.property.QuitActions;
import app.ui.property.Resources;
import app.ui.property.SaveActions;
import app.ui.property.ToolActions;
import app.ui.property.ViewActions;
import app.ui.ViewContext;

import com.google.common.collect.Iterables;

import jakarta.inject.Inject;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.model.ModelGroup;
import net.dalvavo.golf.widget.Widget;
import net.dalvavo.jmodel.ProjectModel;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jview.swing.PaneWrapper;
import net.dalvavo.notation.mindmap.MMTopicShape;
import net.dalvavo.ui.menu.annotation.Context;
import net.dalvavo.ui.model.AView;
import net.dalvavo.ui.model.UiModel;
import net.dalvavo.ui.view.annotation.View;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Property;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@View
@Context(id = "ui.view.project",
baseName = "net.dalvavo.ui.handler.messages",
classes = { ProjectActions.class, SaveActions.class,
        LayoutActions.class, ImportActions.class,
        HelpActions.class, QuitActions.class, OpenActions.class,
        PropertyActions.class,
        NavigationActions.class, ExportActions.class,
        ToolActions.class, EditActions.class,
        FileActions.class, ViewActions.class })
public class ProjectView extends AbstractView implements ActionListener {
    // These are the names of AView entries in the UI model; initViews compares aView.getName()
    // with them to choose the field that receives each created view.
    private static final String STRUCTURE_VIEW_NAME = "StructureView";
    private static final String RESOURCE_SET_VIEW_NAME = "ResourceSetView";
    private static final String MAP_VIEW_NAME = "MapView";
    private static final String DIAGRAM_VIEW_NAME = "DiagramView";
    private static final String DEBUG_VIEW_NAME = "DebugModelView";
    private static final String SEARCH_VIEW_NAME = "SearchView";
    private static final String ALIAS_VIEW_NAME = "AliasView";

    // The project being shown; the constructor sets it and remove() clears it.
    protected ProjectModel project;
    private WidgetCache widgetCache = new WidgetCache();

    protected StructureView structureView;
    protected ResourceSetView resourceSetView;
    protected MapView mapView;
    protected DiagramTableView diagramView;
    protected ProjectTreeView debugView;
    protected SearchView searchView;
    protected AliasView aliasView;

    // Holds views added through registerView. getActiveView looks up the focused component's class
    // name here, so only entries keyed by such a name are found that way.
    private Map<String, DockableView> componentViews = new HashMap<>();

    // True only while initTreeModel runs, including when handleChange fails partway.
    protected boolean initializingTree = false;

    // Actions keyed by their Action.NAME value; initActions builds it and hands it to the
    // controller.
    private Map<Object, Action> actionMap;

    private Action[] actions = new Action[] {};

    // The field is static and every constructor call overwrites it, so all instances and
    // getMessageBundle share the bundle loaded last.
    private static ConfigReader messageBundle;
    private boolean active = false;

    // Field injection happens after the constructor has finished, so this is still null while the
    // constructor and initViews run.
    @Inject
    private ContextAdapter contextProvider;

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean getActive() {
        return active;
    }

    // After logging, it throws RuntimeException when Resources has no message bundle, before any
    // controller work starts. project is stored before initViews, which passes it to a debug view
    // through a ProjectChangeEvent.
    @Inject
    public ProjectView(ProjectModel project) {
        messageBundle = Resources.getMessages();

        if (messageBundle == null) {
            ErrorLogger.logError("app",
                    "no_project_view_property.message");
            throw new RuntimeException(
                    "resource for ProjectView was not found.");
        }

        this.project = project;

        initActions();
        getController().initializeLayout();
        initViews();
        getController().initializeListeners();
    }

    // Creates one view for each AView child context of this class's UI context and skips entries
    // for which createView returns null. Each view is added as a child, and through that to the
    // controller, before its field is set. A view whose name matches none of the constants is
    // still added but is kept in no field.
    protected void initViews() {
        for (AView aView : Iterables.filter(
                UiModel.INSTANCE.getContext(ProjectView.class).getChildContexts(),
                AView.class)) {
            DockableView view = UiModel.INSTANCE.createView(aView);
            if (view != null) {
                // the alias, map and debug views make their content for this project before their tab
                if (view instanceof AliasView || view instanceof MapView) {
                    ((AbstractView) view).onSelectionChanged(this);
                } else if (view instanceof DebugModelView) {
                    ((DebugModelView) view).handleEvent(new ProjectChangeEvent(this, project));
                }
                addChildView(view);
                switch (aView.getName()) {
                case STRUCTURE_VIEW_NAME:
                    structureView = (StructureView) view;
                    break;
                case RESOURCE_SET_VIEW_NAME:
                    resourceSetView = (ResourceSetView) view;
                    break;
                case MAP_VIEW_NAME:
                    mapView = (MapView) view;
                    break;
                case DIAGRAM_VIEW_NAME:
                    diagramView = (DiagramTableView) view;
                    break;
                case DEBUG_VIEW_NAME:
                    debugView = (ProjectTreeView) view;
                    break;
                case SEARCH_VIEW_NAME:
                    searchView = (SearchView) view;
                    break;
                case ALIAS_VIEW_NAME:
                    aliasView = (AliasView) view;
                    break;
                default:
                    break;
                }
            }
        }
    }

    // The superclass registers the child first, then viewAdded mirrors it in the controller.
    @Override
    public void addChildView(DockableView v) {
        super.addChildView(v);
        viewAdded(v);
    }

    // Same order as addChildView: the superclass first, then the controller at the same index.
    @Override
    public void insertChildView(int index, DockableView v) {
        super.insertChildView(index, v);
        insertView(index, v);
    }

    // This is the reverse of adding: the controller drops the view before the superclass does.
    @Override
    public void removeChildView(DockableView v) {
        viewRemoved(v);
        super.removeChildView(v);
    }

    private void viewAdded(DockableView v) {
        getController().addView(v);
    }

    private void insertView(int index, DockableView v) {
        getController().insertViewAt(index, v);
    }

    private void viewRemoved(DockableView v) {
        getController().removeView(v);
    }

    // Loads the project root into the structure view, the alias view if present, and the
    // project tree views (the debug view among them, in debug mode). structureView must already exist. The flag is reset in finally so a
    // failing handleChange cannot leave it set.
    public void initTreeModel() {
        initializingTree = true;
        try {
            structureView.handleChange(project.root);
            if (aliasView != null) {
                aliasView.handleChange(project.root);
            }
            // the project's other views show it now and follow its document's changes
            for (Object view : getViews()) {
                if (view instanceof ProjectTreeView) {
                    project.root.addListener((ProjectTreeView) view);
                    ((ProjectTreeView) view).handleEvent(new ProjectChangeEvent(this, project));
                }
            }
        } finally {
            initializingTree = false;
        }
    }

    public ModelView getStructureView() {
        return structureView;
    }

    public ModelTreeView getAliasView() {
        return aliasView;
    }

    public ProjectTreeView getDebugView() {
        return debugView;
    }

    public MapView getMapView() {
        return mapView;
    }

    public DiagramTableView getDiagramView() {
        return diagramView;
    }

    /** The view of the structure tree. */
    public StructureView getStructureTreeView() {
        return structureView;
    }

    /** The diagram list among the views, or null when the project view shows none. */
    public DiagramListView getDiagramListView() {
        // The first DiagramListView among the children is returned when there are several.
        for (Object view : getViews()) {
            if (view instanceof DiagramListView) {
                return (DiagramListView) view;
            }
        }
        return null;
    }

    /** The view of the selected tab. */
    public DockableView getSelectedView() {
        return getActiveView();
    }

    /** Selects the tab of the view. */
    public void selectView(DockableView view) {
        getController().activateView(view);
    }

    /** Makes the view the current one and gives it the focus. */
    public void showView(DockableView view) {
        focusView(view);
    }

    public void updateViews() {
        getController().update();
    }

    // After the superclass focuses the view, exactly that view is marked focused and every other
    // child is marked unfocused. Each child must be a BaseView, or the cast throws
    // ClassCastException.
    @Override
    public void focusView(DockableView view) {
        super.focusView(view);
        List views = getViews();
        for (int i = 0; i < views.size(); i++) {
            BaseView v = (BaseView) views.get(i);
            setViewFocused(v, v == view);
        }
    }

    // Marks the view as focused or not; it draws its selection accordingly.
    private void setViewFocused(BaseView v, boolean focused) {
        v.setFocused(focused);
    }

    /**
     * The adapter of the UI context this view was made in; its Eclipse context injects the
     * services the view loads.
     */
    public ContextAdapter getContextProvider() {
        return contextProvider;
    }

    // The focus flags are set before the controller switches to the view's tab.
    public void activateView(DockableView view) {
        focusView(view);
        getController().activateView(view);
    }

    /**
     * What holds the project view: the main window, over which the print job's diagram chooser
     * opens.
     */
    @Override
    public Object getHolder() {
        return new app.menu.handlers.ViewComponentHolder(getWindow());
    }

    // Matches the controller's focused component by reference against each view's holder
    // component. The named fields are checked first in a fixed order, then componentViews by the
    // component's class name, then every child view. For example, when the map view's component
    // has focus, the structure and resource set checks fail and mapView is returned. Every holder
    // must be a ComponentHolder2, or the cast throws. When nothing matches, the result is null.
    public DockableView getActiveView() {
        Component c = getController().getFocusedComponent();

        if (structureView != null
                && ((ComponentHolder2) structureView
                        .getHolder()).getComponent() == c) {
            return structureView;
        } else if (resourceSetView != null
                && ((ComponentHolder2) resourceSetView
                        .getHolder()).getComponent() == c) {
            return resourceSetView;
        } else if (mapView != null
                && ((ComponentHolder2) mapView
                        .getHolder()).getComponent() == c) {
            return mapView;
        } else if (searchView != null
                && ((ComponentHolder2) searchView
                        .getHolder()).getComponent() == c) {
            return searchView;
        } else if (aliasView != null
                && ((ComponentHolder2) aliasView
                        .getHolder()).getComponent() == c) {
            return aliasView;
        } else if (diagramView != null
                && ((ComponentHolder2) diagramView
                        .getHolder()).getComponent() == c) {
            return diagramView;
        } else if (c != null
                && componentViews.containsKey(c.getClass().getName())) {
            return componentViews.get(c.getClass().getName());
        } else {
            List<DockableView> views = getViews();
            for (DockableView view : views) {
                if (((ComponentHolder2) view
                        .getHolder()).getComponent() == c) {
                    return view;
                }
            }

            return null;
        }
    }

    // The controller is removed before the superclass and before the children are cleared. The
    // fields nulled here make their getters return null after removal.
    @Override
    public void remove() {
        getController().remove();
        super.remove();

        clearViews();

        project = null;

        resourceSetView = null;
        structureView = null;
        aliasView = null;
        debugView = null;
        actions = null;
        componentViews = null;
    }

    // Copies the active view's selection into a new array. It returns null, not an empty array,
    // when the active view is not a BaseView or selects nothing, so callers must check for null.
    @Deprecated
    public Object[] getSelectedModels() {
        List<Object> allSelected = new ArrayList<>();
        DockableView view = getActiveView();
        if (view instanceof BaseView) {
            BaseView aview = (BaseView) view;
            Object[] selected = aview.getSelectedModels();
            if (selected != null) {
                for (int j = 0; j < selected.length; j++) {
                    allSelected.add(selected[j]);
                }
            }
        }
        if (allSelected.isEmpty()) {
            return null;
        } else {
            return allSelected.toArray();
        }
    }

    /** The selection of the active view (the project view keeps none of its own). */
    @Override
    public net.dalvavo.golf.widget.SelectionResult getSelection() {
        Object[] selected = getSelectedModels();
        // A null from getSelectedModels becomes an empty list here, so this never returns a result
        // built on null.
        return new net.dalvavo.golf.widget.SelectionResult(
                selected == null ? new ArrayList<Object>() : java.util.Arrays.asList(selected));
    }

    /** The selection of the active view, as commands see it; empty when nothing is selected. */
    public net.dalvavo.golf.widget.SelectionContext getSelectionContext() {
        Object[] selected = getSelectedModels();
        return new net.dalvavo.golf.widget.SelectionContext(
                selected == null ? new ArrayList<Object>() : java.util.Arrays.asList(selected));
    }

    // Returns the first selected model cast to t, or null when nothing is selected or that first
    // model is not a t. For example, selecting [Property p, Class c] with t = Classifier gives
    // null, because only p is tested.
    @Deprecated
    public <T> T getSelectedModel(Class<T> t) {
        Object[] selectedModels = getSelectedModels();
        if (selectedModels == null) {
            return null;
        }
        // only the first selected model is considered
        if (selectedModels.length > 0 && t.isInstance(selectedModels[0])) {
            return t.cast(selectedModels[0]);
        } else {
            return null;
        }
    }

    // Keeps named elements and diagrams in selection order, without duplicates, in a
    // LinkedHashSet. It returns null when nothing is selected and an empty set when something is
    // selected but nothing qualifies.
    @Deprecated
    public Set<Object> getSelectedNamedElements() {
        Object[] selectedModels = getSelectedModels();
        if (selectedModels == null) {
            return null;
        }
        Set<Object> namedElements = new LinkedHashSet<>();
        for (Object selected : selectedModels) {
            if (selected instanceof NamedElement) {
                namedElements.add(selected);
            } else if (selected instanceof Diagram) {
                namedElements.add(selected);
            }
        }
        return namedElements;
    }

    // Keeps diagram elements that are not diagrams, in selection order, and keeps duplicates. The
    // null and empty results follow the same rule as getSelectedNamedElements.
    public List<DiagramElement> getSelectedDiagramElements() {
        Object[] selectedModels = getSelectedModels();
        if (selectedModels == null) {
            return null;
        }
        List<DiagramElement> diagramElemets = new ArrayList<>();
        for (Object selected : selectedModels) {
            if (selected instanceof DiagramElement
                    && !(selected instanceof Diagram)) {
                diagramElemets.add((DiagramElement) selected);
            }
        }
        return diagramElemets;
    }

    /** The file transfer of the program, set up at start; its single instance before that. */
    public net.dalvavo.project.FileTransferUtil getFileTransferUtil() {
        return AppContext.fileTransferUtil != null ? AppContext.fileTransferUtil
                : net.dalvavo.project.FileTransferUtil.getInstance();
    }

    public ProjectModel getProject() {
        return project;
    }

    // Wraps the search view's holder component in a PaneWrapper, which SelectionHelper unwraps
    // again. The component must be a RepaintTarget, or the cast throws. The result is null when no
    // search view was created.
    public PaneController getSearchSelection() {
        if (searchView == null) {
            return null;
        }

        RepaintTarget p = (RepaintTarget) ((ComponentHolder2) searchView
                .getHolder()).getComponent();
        PaneWrapper w = new PaneWrapper(p);
        return w;
    }

    protected ViewContext createViewContext() {
        return AppContext.diagramPanel.createProjectViewControl();
    }

    /** The controller of the view's Swing side. */
    public ProjectViewControl getViewControl() {
        return getController();
    }

    // Every controller call goes through this cast, so the inherited controller field must hold a
    // ProjectViewControl.
    private ProjectViewControl getController() {
        return (ProjectViewControl) controller;
    }

    public TreeViewPeer getResourceSetViewComponent() {
        return (TreeViewPeer) componentOf(resourceSetView);
    }

    public TreeViewPeer getStructureViewComponent() {
        return (TreeViewPeer) componentOf(structureView);
    }

    public ElementPropertyView getAliasViewComponent() {
        return (ElementPropertyView) componentOf(aliasView);
    }

    public TreeViewPeer getDebugViewComponent() {
        return (TreeViewPeer) componentOf(debugView);
    }

    // Gives null for a view that was never created or has been cleared, instead of throwing; the
    // callers' casts pass null through.
    private Widget componentOf(DockableView v) {
        return v != null ? v.asWidget() : null;
    }

    // Keys each action by its Action.NAME value, so a later action with the same name replaces an
    // earlier one. It then hands the bundle and the map to the controller. It runs in the
    // constructor only after messageBundle has been checked for null.
    private void initActions() {
        actionMap = new HashMap<Object, Action>();

        for (int i = 0; i < actions.length; i++) {
            Action action = actions[i];
            actionMap.put(action.getValue(Action.NAME),
                    action);
        }

        getController().setActions(messageBundle, actionMap);
    }

    // Hides only widgets already created through getWidget; they stay in the cache for reuse.
    public void hideWidgets() {
        widgetCache.hideAll();
    }

    // This method and the show and hide methods below pass their arguments unchanged to the
    // controller method of the same name.
    public void showPackage(
            org.eclipse.uml2.uml.Package showPackage,
            net.dalvavo.golf.widget.PanelWidget showWidget) {
        getController().showPackage(showPackage,
                showWidget);
    }

    public void showClassifier(Classifier parentOfToDraw,
            net.dalvavo.golf.widget.PanelWidget showWidget) {
        getController().showClassifier(parentOfToDraw,
                showWidget);
    }

    public void showTopicShape(MMTopicShape showShape,
            net.dalvavo.golf.widget.PanelWidget showWidget) {
        getController().showTopicShape(showShape, showWidget);
    }

    public void showProperty(Property showProperty,
            net.dalvavo.golf.widget.PanelWidget showWidget) {
        getController().showProperty(showProperty,
                showWidget);
    }

    public void showOperation(Operation showOperation,
            net.dalvavo.golf.widget.PanelWidget showWidget) {
        getController().showOperation(showOperation, showWidget);
    }

    public void showNamedElement(NamedElement showNamedElement,
            net.dalvavo.golf.widget.PanelWidget showWidget) {
        getController().showNamedElement(showNamedElement, showWidget);
    }

    public void showEObject(EObject eObject,
            net.dalvavo.golf.widget.PanelWidget showWidget) {
        getController().showEObject(eObject, showWidget);
    }

    public void showWidget(net.dalvavo.golf.widget.PanelWidget widget) {
        getController().showWidget(widget);
    }

    public void showDiagram(UMLDiagram showDiagram,
            net.dalvavo.golf.widget.PanelWidget showWidget) {
        getController().showDiagram(showDiagram, showWidget);
    }

    public void hideWidget(net.dalvavo.golf.widget.PanelWidget widget) {
        getController().hideWidget(widget);
    }

    public void showEObjectWidget(EObject eObject,
            net.dalvavo.golf.widget.PanelWidget showWidget) {
        getController().showEObjectWidget(eObject, showWidget);
    }

    // Returns the cache's own map, not a copy, so changes made by callers affect later getWidget
    // lookups.
    public Map<String, net.dalvavo.golf.widget.PanelWidget> getWidgets() {
        return widgetCache.getWidgets();
    }

    /**
     * @return the messageBundle
     */
    public static ConfigReader getMessageBundle() {
        return messageBundle;
    }

    public net.dalvavo.golf.widget.PanelWidget getWidget(String key) {
        return widgetCache.getOrCreateWidget(key);
    }

    // An inner class, so it can reach getController(). One widget is created for each key and then
    // reused.
    class WidgetCache {
        private Map<String, net.dalvavo.golf.widget.PanelWidget> widgets;

        public WidgetCache() {
            widgets = new HashMap<String, net.dalvavo.golf.widget.PanelWidget>();
        }

        /**
         * Creates the widget on the first request for a key and stores it. If the factory returns
         * null, the next request for that key asks the factory again, because get returns null
         * again.
         */
        public net.dalvavo.golf.widget.PanelWidget getOrCreateWidget(String key) {
            LOG.trace("key = {}", key);

            net.dalvavo.golf.widget.PanelWidget widget = widgets.get(key);

            if (widget == null) {
                widget = getController().getWidgetFactory().createWidget(key);
                widgets.put(key, widget);
            }

            return widget;
        }

        /**
         * Only hides widgets; none is removed or recreated.
         */
        public void hideAll() {
            LOG.trace("");
            for (net.dalvavo.golf.widget.PanelWidget widget : widgets.values()) {
                widget.setVisible(false);
            }
        }

        public Map<String, net.dalvavo.golf.widget.PanelWidget> getWidgets() {
            return widgets;
        }
    }

    public SearchView getSearchView() {
        return searchView;
    }

    // Although it is declared after WidgetCache, this static field is initialised when the class
    // loads, before any instance logs through it.
    private static final Logger LOG = LoggerFactory
            .getLogger(ProjectView.class);

    // FILTER reloads the alias view only when AliasView reports a single selection. Check stores
    // the alias view's current sync setting in AppSettings.current. Other commands are ignored.
    @Override
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        if (cmd.equals("FILTER")) {
            if (AliasView.isSingleSelected()) {
                filterAliases();
            }
        } else if (cmd.equals("Check")) {
            AppSettings.current
                    .setBoolean("ui.alias.group.basic.sync_with_diagram_selection",
                            aliasView.isSyncEnabled());
        }
    }

    // Reloads the alias view from the project root, then focuses it and makes it the active tab.
    private void filterAliases() {
        if (aliasView != null) {
            aliasView.handleChange(project.root);
        }
        activateView(aliasView);
    }

    public void showModel(ModelGroup newGroup,
            net.dalvavo.golf.widget.PanelWidget widget) {
        getController().showModel(newGroup,
                widget);
    }

    public void showDiagramWidget(UMLDiagram showDiagram,
            net.dalvavo.golf.widget.PanelWidget widget) {
        getController()
                .showDiagramWidget(showDiagram, widget);
    }

    // Keeps the view under the key for getActiveView's class-name lookup, then adds it as a child,
    // which also adds it to the controller.
    public void registerView(String key, DockableView view) {
        componentViews.put(key, view);
        addChildView(view);
    }

    public void showDiagramElement(Diagram diagram,
            net.dalvavo.golf.widget.PanelWidget widget) {
        // do nothing
    }

    public void showView() {
        viewLayout.showViews(getCurrentViews());
    }

    /** The tree of the structure view. */
    public ModelView getTree() {
        return getStructureView();
    }

    /**
     * The property view shown with this project view: the one its delegate pairs it with, else
     * that of the view manager that holds it; null for neither.
     */
    public PropertyView getPropertyView() {
        AbstractView owner = getOwner();
        if (owner instanceof ViewDelegate) {
            return ((ViewDelegate) owner).getController();
        }
        return owner instanceof ViewManager ? ((ViewManager) owner).getPropertyView() : null;
    }
}
