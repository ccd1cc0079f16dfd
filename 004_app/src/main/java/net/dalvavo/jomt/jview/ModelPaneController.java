package net.dalvavo.jomt.jview;

import app.ui.ViewContext;
import java.util.EventObject;

/**
 * Swing side of a property view: shows the properties of the selected element. The view
 * side calls it by the names of the defaults below, which forward to what the pane implements.
 */
public interface ModelPaneController extends ViewContext {

    void setComponent(ComponentView component);

    void buildUi();

    /** Builds a new property model. */
    ComponentView createView();

    /** Refreshes the current tab; false when there is nothing to show. */
    boolean selectTab();

    boolean dispatchSelection(Object item, EventObject event);

    ComponentView getView();

    void remove();

    void updateUI();

    boolean isModelEmpty();

    /** False while the current tab holds edits that must be applied first. */
    boolean canClose();

    default void setModel(ComponentView model) {
        setComponent(model);
    }

    default ComponentView getModel() {
        return getView();
    }

    default ComponentView getPropertyModel() {
        return getView();
    }

    default void initialize() {
        buildUi();
    }

    default boolean handleEmptySelection() {
        return selectTab();
    }

    default boolean handleSelection(Object selection, EventObject event) {
        return dispatchSelection(selection, event);
    }

    /**
     * True while the edits of the current tab may be applied: it holds none that keep it from
     * being left (the commands that apply edits, ModelUpdate and SetStereotypeAttributeValue,
     * go on only then).
     */
    default boolean isReadOnly() {
        return canClose();
    }

    /** True while the current tab shows a model, whose edits can be collected. */
    default boolean hasChanges() {
        return !isModelEmpty();
    }

    default void refresh() {
        selectTab();
    }
}
