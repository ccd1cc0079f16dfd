/*
 * Shows the property tabs for whatever is selected in a SearchResultView that is attached through
 * setTree. Each selection event is held in a field and handled later through
 * LayoutUtil.invokeLater, where the selected items are offered one at a time to the
 * ModelPaneController and then to any child PropertyViews until one accepts. The queries for the
 * shown element, the tabs and the front tab all read the controller's property model and return
 * null while nothing is shown. The view's own selection is kept by a SelectionDispatcher,
 * separately from what the tabs show.
 */
package net.dalvavo.jomt.jview;

import app.ui.property.AbstractView;
import app.ui.property.DockableView;
import app.ui.property.BehaviorBase;
import app.menu.handlers.PropertyPanel;
import app.ui.property.PopupProvider;
import app.ui.property.PropertyActions;
import app.ui.property.SelectionQuery;
import app.ui.ViewContext;
import app.ui.property.AppContext;

import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;

import net.dalvavo.golf.widget.SelectionResult;
import net.dalvavo.jomt.jview.SelectionProvider;
import net.dalvavo.golf.widget.SearchResultView;
import net.dalvavo.golf.widget.SelectionEvent;
import net.dalvavo.golf.widget.SelectionDispatcher;
import net.dalvavo.jomt.jutil.LayoutUtil;
import net.dalvavo.jomt.jutil.WidgetFactory;
import net.dalvavo.ui.menu.annotation.Context;
import net.dalvavo.ui.model.ComponentLocator;
import net.dalvavo.ui.view.annotation.View;

@View
@Context(id = "ui.view.property", baseName = "net.dalvavo.ui.handler.messages", classes = { PropertyActions.class })
public class PropertyView extends AbstractView implements SelectionProvider, app.PropertyPane {
    protected static final int DEFAULT_WIDTH = 455;
    protected static final int DEFAULT_HEIGHT = 355;

    // Holds this view's own selection for getSelection and setSelection.
    private final SelectionDispatcher dispatcher = new SelectionDispatcher(this);

    protected SearchResultView tree;
    // The pending selection event. selectionChanged overwrites it, and the deferred task takes it
    // and clears it.
    protected SelectionEvent selection;

    /** The property model this view was made with: the wrapper of its pane's container. */
    public ComponentView modelPane;

    // Starts with a new model from the shared WidgetFactory, created with a null argument.
    public PropertyView() {
        this(WidgetFactory.getInstance()
                .createModel(null));
    }

    // The model is handed to the controller before the controller's initialize runs.
    public PropertyView(ComponentView model) {
        this.modelPane = model;
        getController().setModel(model);
        initialize();
    }

    public void initialize() {
        getController().initialize();
    }

    protected ComponentView getPropertyModel() {
        return getController()
                .getPropertyModel();
    }

    // Same as handleSelection with no event.
    public boolean isHandled(Object newSelection) {
        return handleSelection(newSelection, null);
    }

    // Tries the controller first, using handleEmptySelection for null and handleSelection
    // otherwise, then asks each child PropertyView recursively. It returns true at the first one
    // that handles the selection and false when none does. Children that are not PropertyViews are
    // skipped.
    public boolean handleSelection(Object newSelection,
            EventObject event) {
        if (newSelection == null) {
            if (getController()
                    .handleEmptySelection()) {
                return true;
            }
        } else {
            if (getController()
                    .handleSelection(newSelection, event)) {
                return true;
            }
        }

        List views = getViews();
        for (int i = 0; i < views.size(); i++) {
            DockableView view = (DockableView) views.get(i);
            if (view instanceof PropertyView) {
                if (((PropertyView) view)
                        .handleSelection(newSelection, event)) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public SelectionResult getSelection() {
        return dispatcher.getSelection();
    }

    /** The property panel on the selected tab of the current tab set, or null when none is shown. */
    /** The component of the selected tab, or null when no tab is shown. */
    public java.awt.Component getSelectedComponent() {
        ComponentView model = getPropertyModel();
        BehaviorBase tabs = model == null ? null : model.getModel();
        return tabs == null ? null : tabs.getSelectedComponent();
    }

    /** The element the shown tabs edit; null while none is shown. */
    @Override
    public org.eclipse.emf.ecore.EObject getSelectedElement() {
        BehaviorBase tabs = getCurrentPanel();
        return tabs == null ? null : tabs.getSelectedElement();
    }

    /** The tabs shown for the selected element; null while none is shown. */
    public BehaviorBase getCurrentPanel() {
        ComponentView model = getPropertyModel();
        return model == null ? null : model.getModel();
    }

    /** The tab in front among the tabs shown; null while none is shown. */
    public PropertyPanel getPropertyPanel() {
        ComponentView model = getPropertyModel();
        BehaviorBase tabs = model == null ? null : model.getModel();
        java.awt.Component selected = tabs == null ? null : tabs.getSelectedComponent();
        return selected instanceof PropertyPanel ? (PropertyPanel) selected : null;
    }

    /** The models selected in this view: the element it shows, else the selection made in it. */
    public Object[] getSelectedModels() {
        org.eclipse.emf.ecore.EObject shown = getSelectedElement();
        if (shown != null) {
            return new Object[] { shown };
        }
        SelectionResult selection = getSelection();
        // For example, when nothing is shown and the dispatcher's selection is empty, the result
        // is an empty array, never null.
        return selection == null ? new Object[0] : selection.getItems().toArray();
    }

    @Override
    public void setSelection(SelectionResult selection) {
        dispatcher.setSelection(selection);
    }

    // Registration requests are ignored, and this view keeps no listeners.
    @Override
    public void addListener(SelectionProvider listener) {
    }

    @Override
    public void removeListener(SelectionProvider listener) {
    }

    // Does nothing while the diagram view is busy. A deferred task that finds the field already
    // null, because an earlier task has taken it, does nothing. An empty selection goes to
    // handleEmptySelection. Otherwise the items are tried in order until one is handled; for
    // example, with [a, b] where a is not handled, b is tried next.
    @Override
    public void selectionChanged(SelectionEvent newSelection) {
        if (AppContext.diagramView.isBusy()) {
            return;
        }

        // only the last selection event is handled.
        this.selection = newSelection;
        LayoutUtil.invokeLater(() -> {
            SelectionEvent selection = this.selection;
            this.selection = null;
            if (selection != null) {
                SelectionResult selected = selection
                        .getSelection();
                if (SelectionQuery
                        .isEmpty(selected)) {
                    handleSelection(null, selection);
                } else {
                    Iterator it = SelectionQuery
                            .iterate(selected)
                            .iterator();
                    while (it.hasNext()) {
                        Object newSelection2 = it.next();
                        boolean handled = handleSelection(newSelection2,
                                selection);
                        if (handled) {
                            break;
                        }
                    }
                }
            }
        });
    }

    public SearchResultView getTree() {
        return tree;
    }

    // Moves this view's listener from the old tree to the new one. Passing null only detaches it
    // from the old tree.
    public void setTree(SearchResultView tree) {
        if (this.tree != null) {
            this.tree.removeListener(this);
        }
        if (tree != null) {
            tree.addListener(this);
        }
        this.tree = tree;
    }

    // Does nothing when no popup provider is set; otherwise the menu opens at the mouse position
    // inside the event's component.
    public void showPopupMenu(MouseEvent e) {
        PopupProvider provider = getPopupProvider();
        if (provider != null) {
            provider.getPopupMenu().show(e.getComponent(),
                    e.getX(), e.getY());
        }
    }

    public ComponentView getModel() {
        return getController()
                .getModel();
    }

    @Override
    public void remove() {
        // The controller is removed before the superclass and before the locator forgets this
        // view.
        getController().remove();
        super.remove();
        // its pane has let go of its container: the next project view is given a new view
        ComponentLocator.instance.unregister(PropertyView.class, this);
    }

    public boolean isReadOnly() {
        return getController()
                .isReadOnly();
    }

    public void refresh() {
        getController().refresh();
    }

    public boolean hasChanges() {
        return getController()
                .hasChanges();
    }

    /** The pane that shows the properties of the selected element. */
    ModelPaneController getPane() {
        return getController();
    }

    private ModelPaneController getController() {
        return (ModelPaneController) controller;
    }

    public void focusGained(FocusEvent e) {
        super.focusGained(e);
    }

    // Used for a property view in its own window: activating the window makes this the active
    // view, and closing the window asks the diagram view to close it.
    protected class WindowHandler extends WindowAdapter {
        @Override
        public void windowActivated(WindowEvent e) {
            viewManager.activate(PropertyView.this);
        }

        @Override
        public void windowClosing(WindowEvent e) {
            AppContext.diagramView.closePropertyView(PropertyView.this);
        }
    }

    protected ViewContext createViewContext() {
        return AppContext.diagramPanel.createModelPaneController();
    }

    /** The canvas of this diagram window: the diagram of the current diagram editor. */
    public Canvas getCanvas() {
        return new Canvas();
    }

    // Holds no state. Each call reads the current diagram editor again, so a Canvas never keeps
    // one particular diagram, and getPresentation returns the Canvas itself.
    public static class Canvas {
        public Canvas getPresentation() {
            return this;
        }

        /** The model element the shown diagram stands for, or null. */
        public org.eclipse.emf.ecore.EObject getModelObject() {
            DiagramEditor editor = AppContext.diagramView != null ? AppContext.diagramView.getCurrentDiagramEditor() : null;
            net.dalvavo.dd.di.Diagram diagram = editor != null ? editor.getCurrentDiagram() : null;
            // Only the first model element of the diagram counts; a missing editor, a missing
            // diagram or a diagram with no model elements gives null.
            return diagram != null && !diagram.getModelElements().isEmpty() ? diagram.getModelElements().get(0) : null;
        }
    }
}
