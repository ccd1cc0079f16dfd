package net.dalvavo.jomt.jview;

import app.ui.ViewContext;
import net.dalvavo.golf.widget.ListWidget;
import net.dalvavo.golf.widget.Widget;

/**
 * A tree widget listing model elements: the peer of a tree view, bound to the list widget that
 * shows them.
 */
public interface ModelTree extends ViewContext, Widget {

    void configureTree(ListWidget widget);

    Object[] getSelectedModels();

    void remove();

    void startEditingSelected();

    default void addWidget(ListWidget widget) {
        attach(widget);
        configureTree(widget);
    }

    default void refreshTree() {
        startEditingSelected();
    }
}
