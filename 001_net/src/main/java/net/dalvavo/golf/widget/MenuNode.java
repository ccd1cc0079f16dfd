package net.dalvavo.golf.widget;

import javax.swing.Action;

/**
 * A node of a menu tree: a menu or one of its items, known by its key.
 */
public interface MenuNode extends MenuComponent, MenuContainer {
    public String getKey();

    public void setKey(String key);

    public void setAction(Action action);

    public void setMnemonic(char mnemonic);

    /**
     * The items of a menu, separators included; empty for an item.
     */
    public MenuComponent[] getChildren();
}
