package net.dalvavo.golf.widget;

/**
 * A popup menu built for what was clicked.
 */
public interface PopupWidget extends Widget {

    /** Shows the popup menu at the point of the invoker. */
    public default void show(java.awt.Component invoker, int x, int y) {
        if (getComponent() instanceof javax.swing.JPopupMenu) {
            ((javax.swing.JPopupMenu) getComponent()).show(invoker, x, y);
        }
    }
}
