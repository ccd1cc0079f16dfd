package net.dalvavo.jomt.jview;

import app.ui.ViewContext;
import net.dalvavo.golf.widget.TreeWidget;

/**
 * Swing side of a model tree view. The view calls it by the names of the defaults below.
 */
public interface TreeUIViewPeer extends ViewContext {

    void configureTree(TreeWidget widget);

    Object[] getSelectedModels();

    void remove();

    void startEditingSelected();

    default void setTreeWidget(TreeWidget widget) {
        configureTree(widget);
    }

    default void refresh() {
        startEditingSelected();
    }
}
