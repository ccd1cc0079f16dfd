package net.dalvavo.jomt.jutil;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import net.dalvavo.golf.control.PopupMenuItem;
import ui.PopupActionItem;

/**
 * Shows the popup menus of the popup action items of diagram editors. The item whose menu is
 * shown is set first; choosing an entry makes it the entry the item runs.
 */
public final class MenuUtil {

    private static PopupActionItem activeItem;

    private MenuUtil() {
    }

    public static synchronized void setActiveItem(PopupActionItem item) {
        activeItem = item;
    }

    public static synchronized PopupActionItem getActiveItem() {
        return activeItem;
    }

    /**
     * Shows the menu of the active item at the point of the event on its component. Nothing is
     * shown without an active item or when the event has no component.
     */
    public static void showPopup(MouseEvent event) {
        final PopupActionItem item = getActiveItem();
        Component invoker = event.getComponent();
        if (item == null || invoker == null || !invoker.isShowing()) {
            return;
        }
        JPopupMenu menu = new JPopupMenu();
        for (final PopupMenuItem entry : item.getEntries()) {
            JMenuItem menuItem = new JMenuItem(entry.getCaption());
            menuItem.setActionCommand(entry.getActionName());
            menuItem.addActionListener(e -> {
                item.setSelectedItem(entry);
                if (!item.isCancelItem(entry)) {
                    entry.actionPerformed(e);
                }
            });
            menu.add(menuItem);
        }
        if (item.getTooltip() != null) {
            menu.setToolTipText(item.getTooltip());
        }
        menu.show(invoker, event.getX(), event.getY());
    }
}
