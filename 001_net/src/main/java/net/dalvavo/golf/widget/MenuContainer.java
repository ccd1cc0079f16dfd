package net.dalvavo.golf.widget;

/**
 * A menu that items can be added to and removed from, by position.
 */
public interface MenuContainer {
    public int getItemCount();

    public void remove(int index);

    public void addSeparator();

    public void addItem(MenuNode item);
}
