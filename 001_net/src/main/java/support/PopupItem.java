package support;

import javax.swing.JMenuItem;
import javax.swing.MenuElement;

/**
 * One entry of a popup widget, backed by a Swing menu element.
 */
public class PopupItem {

    private final MenuElement menuElement;

    public PopupItem(MenuElement menuElement) {
        this.menuElement = menuElement;
    }

    public MenuElement getMenuElement() {
        return menuElement;
    }

    /**
     * The menu item of the entry, or null when the entry is not a menu item.
     */
    public JMenuItem getMenuItem() {
        return menuElement instanceof JMenuItem ? (JMenuItem) menuElement : null;
    }
}
