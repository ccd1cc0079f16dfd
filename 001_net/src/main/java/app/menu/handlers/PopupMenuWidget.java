package app.menu.handlers;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuListener;

import core.MenuItemHandle;

import net.dalvavo.golf.widget.MenuElement;
import net.dalvavo.golf.widget.MenuItemWidget;
import net.dalvavo.golf.widget.MenuWidget;

/**
 * A Swing popup menu seen as a menu widget.
 */
public class PopupMenuWidget implements MenuWidget, net.dalvavo.golf.widget.PopupWidget {
    private final JPopupMenu menu;

    public PopupMenuWidget(JPopupMenu menu) {
        this.menu = menu;
    }

    @Override
    public JPopupMenu getComponent() {
        return menu;
    }

    @Override
    public String getName() {
        return menu.getName();
    }

    @Override
    public void setName(String name) {
        menu.setName(name);
    }

    /**
     * The popup takes the action's name as its label.
     */
    @Override
    public void setAction(Action action) {
        Object name = action != null ? action.getValue(Action.NAME) : null;
        menu.setLabel(name != null ? name.toString() : null);
    }

    /**
     * A popup menu is opened by its invoker, not by a key, so a mnemonic has no effect.
     */
    @Override
    public void setMnemonic(char mnemonic) {
    }

    /**
     * @return the number of components in the popup, separators included
     */
    @Override
    public int getItemCount() {
        return menu.getComponentCount();
    }

    /**
     * @return the item at the index, or null when the component there is not a plain menu item
     */
    @Override
    public MenuItemWidget getItem(int index) {
        Component c = menu.getComponent(index);
        return c instanceof JMenuItem && !(c instanceof JMenu) ? new MenuItemHandle((JMenuItem) c) : null;
    }

    @Override
    public MenuElement[] getElements() {
        Component[] components = menu.getComponents();
        MenuElement[] elements = new MenuElement[components.length];
        for (int i = 0; i < components.length; i++) {
            Component c = components[i];
            elements[i] = () -> MenuElement.nameOf(c);
        }
        return elements;
    }

    @Override
    public void remove(int index) {
        menu.remove(index);
    }

    @Override
    public void addSeparator() {
        menu.addSeparator();
    }

    @Override
    public void addItem(MenuItemWidget item) {
        menu.add(item.getComponent());
    }

    @Override
    public void add(MenuWidget submenu) {
        menu.add(submenu.getComponent());
    }

    /**
     * Adds the listener to every menu item now in the popup.
     */
    @Override
    public void setItemListener(ActionListener listener) {
        for (Component c : menu.getComponents()) {
            if (c instanceof JMenuItem) {
                ((JMenuItem) c).addActionListener(listener);
            }
        }
    }

    @Override
    public void addPopupListener(PopupMenuListener listener) {
        menu.addPopupMenuListener(listener);
    }

    @Override
    public void show(Component invoker, int x, int y) {
        menu.show(invoker, x, y);
    }
}
