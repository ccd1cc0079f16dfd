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

    /** The tree component, or null once the peer is removed. */
    java.awt.Component getComponent();

    /** Draws the tree again; it starts no editing. */
    default void refresh() {
        java.awt.Component component = getComponent();
        if (component != null) {
            component.repaint();
        }
    }
}
