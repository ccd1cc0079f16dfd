/*
 * Builds one Swing popup menu, hands it both to the holder superclass as the view's component and
 * to a PopupMenuWidget that does the menu work, and attaches it to the tree as its component
 * popup. Every menu method is then forwarded to that PopupMenuWidget, so the holder, the wrapper
 * and the tree all share one JPopupMenu.
 */
package net.dalvavo.jomt.jview.swing;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuListener;

import app.menu.handlers.PopupMenuWidget;
import app.menu.handlers.ViewComponentHolder;
import net.dalvavo.golf.widget.MenuElement;
import net.dalvavo.golf.widget.MenuItemWidget;
import net.dalvavo.golf.widget.MenuWidget;
import net.dalvavo.jomt.jview.DefaultTreeCellRenderer2;

/**
 * The popup menu of a tree of the project view. The menu is the tree's popup, so it opens on the
 * tree's popup trigger; its component is the Swing popup menu.
 */
public class ProjectViewWidget extends ViewComponentHolder implements MenuWidget {

    private final PopupMenuWidget menu;

    public ProjectViewWidget(DefaultTreeCellRenderer2 tree) {
        // The popup is made here so the private constructor can pass the same instance to super
        // and to the wrapper; no field can be set before super runs.
        this(new JPopupMenu(), tree);
    }

    private ProjectViewWidget(JPopupMenu popup, DefaultTreeCellRenderer2 tree) {
        super(popup);
        this.menu = new PopupMenuWidget(popup);
        // With a null tree the menu is still built, but nothing opens it on a popup trigger; show
        // must then be called directly.
        if (tree != null) {
            tree.setComponentPopupMenu(popup);
        }
    }

    @Override
    public String getName() {
        return menu.getName();
    }

    @Override
    public void setName(String name) {
        menu.setName(name);
    }

    @Override
    public void setAction(Action action) {
        menu.setAction(action);
    }

    @Override
    public void setMnemonic(char mnemonic) {
        menu.setMnemonic(mnemonic);
    }

    @Override
    public int getItemCount() {
        return menu.getItemCount();
    }

    @Override
    public MenuItemWidget getItem(int index) {
        return menu.getItem(index);
    }

    @Override
    public MenuElement[] getElements() {
        return menu.getElements();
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
        menu.addItem(item);
    }

    @Override
    public void add(MenuWidget submenu) {
        menu.add(submenu);
    }

    @Override
    public void setItemListener(ActionListener listener) {
        menu.setItemListener(listener);
    }

    @Override
    public void addPopupListener(PopupMenuListener listener) {
        menu.addPopupListener(listener);
    }

    @Override
    public void show(Component invoker, int x, int y) {
        // Shows the menu at x, y in the invoker's coordinates.
        menu.show(invoker, x, y);
    }
}
