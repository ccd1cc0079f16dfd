package net.dalvavo.golf.widget;

/**
 * A popup menu built for what was clicked.
 */
public interface PopupWidget extends Widget {

    /** The entries of the popup menu, in menu order; none while it has no menu. */
    public default support.PopupItem[] getItems() {
        if (!(getComponent() instanceof javax.swing.JPopupMenu)) {
            return new support.PopupItem[0];
        }
        javax.swing.MenuElement[] elements = ((javax.swing.JPopupMenu) getComponent()).getSubElements();
        support.PopupItem[] items = new support.PopupItem[elements.length];
        for (int i = 0; i < elements.length; i++) {
            items[i] = new support.PopupItem(elements[i]);
        }
        return items;
    }

    /** Shows the popup menu at the point of the invoker. */
    public default void show(java.awt.Component invoker, int x, int y) {
        if (getComponent() instanceof javax.swing.JPopupMenu) {
            ((javax.swing.JPopupMenu) getComponent()).show(invoker, x, y);
        }
    }
}
