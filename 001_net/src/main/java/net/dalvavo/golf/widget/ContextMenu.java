package net.dalvavo.golf.widget;

/**
 * A context menu of a view.
 */
public interface ContextMenu extends Widget {
    /**
     * Shows the menu at a point of the invoking component.
     */
    public default void show(java.awt.Component invoker, int x, int y) {
        java.awt.Component menu = getComponent();
        if (menu instanceof javax.swing.JPopupMenu) {
            ((javax.swing.JPopupMenu) menu).show(invoker, x, y);
        }
    }
}
