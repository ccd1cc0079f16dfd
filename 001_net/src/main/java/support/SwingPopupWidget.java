package support;

import java.awt.Component;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

import net.dalvavo.golf.widget.PopupWidget;

/**
 * A popup widget backed by a Swing popup menu.
 */
public class SwingPopupWidget implements PopupWidget {

    private final JPopupMenu popupMenu;

    public SwingPopupWidget(JPopupMenu popupMenu) {
        this.popupMenu = popupMenu;
    }

    public SwingPopupWidget() {
        this(new JPopupMenu());
    }

    @Override
    public Component getComponent() {
        return popupMenu;
    }

    /**
     * The menu items at the top level of the popup, in menu order.
     */
    public PopupItem[] getItems() {
        MenuElement[] elements = popupMenu.getSubElements();
        PopupItem[] items = new PopupItem[elements.length];
        for (int i = 0; i < elements.length; i++) {
            items[i] = new PopupItem(elements[i]);
        }
        return items;
    }

    /**
     * Shows the popup at the point of the invoker.
     */
    public void show(Component invoker, int x, int y) {
        popupMenu.show(invoker, x, y);
    }

    /**
     * Adds a menu item at the end of the popup.
     */
    public void add(JMenuItem item) {
        popupMenu.add(item);
    }
}
