package net.dalvavo.golf.widget;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.event.PopupMenuListener;

/**
 * A menu: a submenu of a menu bar or a popup menu.
 */
public interface MenuWidget extends Widget, MenuElement {
    public void setName(String name);

    public void setAction(Action action);

    public void setMnemonic(char mnemonic);

    public int getItemCount();

    /**
     * The item at the position, or null when that position holds a separator or a submenu.
     */
    public MenuItemWidget getItem(int index);

    /**
     * The elements of the menu in order, separators included.
     */
    public MenuElement[] getElements();

    public void remove(int index);

    public void addSeparator();

    public void addItem(MenuItemWidget item);

    public void add(MenuWidget submenu);

    /**
     * Listens to every item of the menu being chosen.
     */
    public void setItemListener(ActionListener listener);

    public void addPopupListener(PopupMenuListener listener);

    /**
     * Shows the menu as a popup at a point of the component.
     */
    public void show(Component invoker, int x, int y);
}
