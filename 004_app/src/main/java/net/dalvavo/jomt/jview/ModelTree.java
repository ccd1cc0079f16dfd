package net.dalvavo.jomt.jview;

import app.ui.ViewContext;
import net.dalvavo.golf.widget.ListWidget;

/**
 * A tree widget listing model elements.
 */
public interface ModelTree extends ViewContext {

    void configureTree(ListWidget widget);

    Object[] getSelectedModels();

    void remove();

    void startEditingSelected();

    default void addWidget(ListWidget widget) {
        configureTree(widget);
    }

    default void refreshTree() {
        startEditingSelected();
    }
}
