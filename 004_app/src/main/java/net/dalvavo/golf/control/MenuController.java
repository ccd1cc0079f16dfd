/*
 * Finds Swing menus by a path of names and hands them to menu-updating subclasses as menu widgets,
 * nodes or containers. find first settles the root: a Widget is unwrapped to its component, and an
 * ordinary component inside a window is swapped for that window's menu bar. It then walks the path
 * one key at a time through child. SwingMenu and SwingItem pass each call on to the JMenu or
 * JMenuItem they were built with, so edits made through them change the menu shown.
 */
package net.dalvavo.golf.control;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuListener;

import core.MenuItemHandle;

import net.dalvavo.golf.widget.MenuComponent;
import net.dalvavo.golf.widget.MenuContainer;
import net.dalvavo.golf.widget.MenuElement;
import net.dalvavo.golf.widget.MenuItemWidget;
import net.dalvavo.golf.widget.MenuNode;
import net.dalvavo.golf.widget.MenuWidget;
import net.dalvavo.golf.widget.SwingMenuNode;
import net.dalvavo.golf.widget.Widget;

/**
 * A binding that keeps part of a menu up to date, such as the recent-file entries of the File
 * menu. Menus are found by the path of their names (resource keys) from a menu bar, a widget or
 * any component that holds one.
 */
public abstract class MenuController extends PropertyBinding {

    /**
     * The menu at the end of the path, or null when there is none.
     */
    protected MenuWidget findMenu(Object root, String... path) {
        // The three finders share find and differ only in the type they return; each call wraps
        // the menu in a new SwingMenu.
        JMenu menu = find(root, path);
        return menu != null ? new SwingMenu(menu) : null;
    }

    protected MenuNode findMenuNode(Object root, String... path) {
        JMenu menu = find(root, path);
        return menu != null ? new SwingMenu(menu) : null;
    }

    protected MenuContainer findMenuContainer(Object root, String... path) {
        JMenu menu = find(root, path);
        return menu != null ? new SwingMenu(menu) : null;
    }

    /**
     * The position of the first element named key, or -1.
     */
    protected int indexOf(MenuElement[] items, String key) {
        // Null entries are skipped; an element matches by its name or, if it is an item widget, by
        // its action command. With items [null, item named "x" running "recent"] and key "recent",
        // the result is 1.
        for (int i = 0; i < items.length; i++) {
            // An item of the menu resource is named by its resource key and runs the command the
            // updaters look for.
            if (items[i] != null && (key.equals(items[i].getName()) || items[i] instanceof MenuItemWidget
                    && key.equals(((MenuItemWidget) items[i]).getActionCommand()))) {
                return i;
            }
        }
        return -1;
    }

    private static JMenu find(Object root, String... path) {
        // A Widget is searched through its Swing component.
        Object current = root instanceof Widget ? ((Widget) root).getComponent() : root;
        // A component of a window is searched through the menu bar of that window.
        if (current instanceof JComponent && !(current instanceof JMenuBar) && !(current instanceof JMenu)
                && ((JComponent) current).getRootPane() != null
                && ((JComponent) current).getRootPane().getJMenuBar() != null) {
            current = ((JComponent) current).getRootPane().getJMenuBar();
        }
        // An empty path never enters the loop, so the result is null.
        JMenu found = null;
        // Each key goes down one level, and the first key with no match ends the search with null.
        for (String key : path) {
            found = child(current, key);
            if (found == null) {
                return null;
            }
            current = found;
        }
        return found;
    }

    /**
     * Direct JMenu children named key win over deeper ones. Only when the parent is not a JMenu
     * does the search go down into non-menu children, so a bar or panel finds menus held in nested
     * containers, but inside a menu only direct submenus count. For the path {"file", "recent"}
     * from a frame's component, "file" is found on the bar and "recent" only among the direct
     * submenus of "file".
     */
    private static JMenu child(Object parent, String key) {
        List<Component> children = new ArrayList<>();
        if (parent instanceof JMenu) {
            for (Component c : ((JMenu) parent).getMenuComponents()) {
                children.add(c);
            }
        } else if (parent instanceof JMenuBar) {
            JMenuBar bar = (JMenuBar) parent;
            // getMenu gives null for a bar child that is not a JMenu; such a null matches no name
            // and, searched, yields nothing.
            for (int i = 0; i < bar.getMenuCount(); i++) {
                children.add(bar.getMenu(i));
            }
        } else if (parent instanceof Container) {
            for (Component c : ((Container) parent).getComponents()) {
                children.add(c);
            }
        }
        for (Component c : children) {
            if (c instanceof JMenu && key.equals(MenuElement.nameOf(c))) {
                return (JMenu) c;
            }
        }
        if (!(parent instanceof JMenu)) {
            for (Component c : children) {
                // Submenus are passed over here: their names were already compared, and searching
                // inside them would skip a level of the path.
                JMenu nested = c instanceof JMenu ? null : child(c, key);
                if (nested != null) {
                    return nested;
                }
            }
        }
        return null;
    }

    /**
     * A Swing menu seen as a menu widget and a menu node.
     */
    private static final class SwingMenu extends SwingMenuNode<JMenu> {

        SwingMenu(JMenu menu) {
            super(menu);
        }

        @Override
        public void setAction(Action action) {
            component.setAction(action);
        }

        @Override
        public int getItemCount() {
            return component.getItemCount();
        }

        @Override
        public MenuItemWidget getItem(int index) {
            JMenuItem item = component.getItem(index);
            // Submenus and components that are not items, such as separators, give null, so
            // callers only get plain items.
            return item == null || item instanceof JMenu ? null : new SwingItem(item);
        }

        @Override
        public MenuElement[] getElements() {
            return getChildren();
        }

        /**
         * One entry is kept per component position, so indices agree with remove(int). A component
         * that is neither a menu nor an item becomes a bare element that gives only its name.
         */
        @Override
        public MenuComponent[] getChildren() {
            Component[] components = component.getMenuComponents();
            MenuComponent[] children = new MenuComponent[components.length];
            for (int i = 0; i < components.length; i++) {
                Component c = components[i];
                if (c instanceof JMenu) {
                    children[i] = new SwingMenu((JMenu) c);
                } else if (c instanceof JMenuItem) {
                    children[i] = new SwingItem((JMenuItem) c);
                } else {
                    children[i] = () -> MenuElement.nameOf(c);
                }
            }
            return children;
        }

        @Override
        public void remove(int index) {
            component.remove(index);
        }

        @Override
        public void addSeparator() {
            component.addSeparator();
        }

        @Override
        public void addItem(MenuItemWidget item) {
            component.add(item.getComponent());
        }

        @Override
        public void addItem(MenuNode item) {
            if (item instanceof Widget) {
                component.add(((Widget) item).getComponent());
            }
        }

        @Override
        public void add(MenuWidget submenu) {
            component.add(submenu.getComponent());
        }

        @Override
        public void setItemListener(ActionListener listener) {
            // The listener goes on every item present now, submenus included, since a JMenu is a
            // JMenuItem. Items added later don't get it, and calling this twice adds it twice.
            for (int i = 0; i < component.getItemCount(); i++) {
                JMenuItem item = component.getItem(i);
                if (item != null) {
                    item.addActionListener(listener);
                }
            }
        }

        @Override
        public void addPopupListener(PopupMenuListener listener) {
            component.getPopupMenu().addPopupMenuListener(listener);
        }

        @Override
        public void show(Component invoker, int x, int y) {
            // x and y are taken relative to the invoker.
            JPopupMenu popup = component.getPopupMenu();
            popup.show(invoker, x, y);
        }
    }

    /**
     * A Swing menu item seen as a menu item widget and a menu node.
     */
    private static final class SwingItem extends MenuItemHandle implements MenuNode {

        SwingItem(JMenuItem item) {
            super(item);
        }

        @Override
        public String getName() {
            return MenuElement.nameOf(getComponent());
        }

        /** The command the item runs, which setKey sets; else its name. */
        @Override
        public String getKey() {
            return getActionCommand() != null ? getActionCommand() : getName();
        }

        @Override
        public void setKey(String key) {
            // Name and action command are set together, so indexOf matches the item either way and
            // getName and getKey give the same key.
            getComponent().setName(key);
            getComponent().setActionCommand(key);
        }

        @Override
        public void setAction(Action action) {
            getComponent().setAction(action);
        }

        @Override
        public MenuComponent[] getChildren() {
            // An item is a leaf: it has no children and a count of 0, remove always throws, and
            // adding a separator or an item does nothing.
            return new MenuComponent[0];
        }

        @Override
        public int getItemCount() {
            return 0;
        }

        @Override
        public void remove(int index) {
            throw new IndexOutOfBoundsException("a menu item has no items: " + index);
        }

        @Override
        public void addSeparator() {
        }

        @Override
        public void addItem(MenuNode child) {
        }
    }
}
