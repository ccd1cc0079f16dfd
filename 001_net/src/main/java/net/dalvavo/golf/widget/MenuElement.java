package net.dalvavo.golf.widget;

/**
 * An element of a menu: a submenu, an item or a separator. Menus and items are known by their
 * name, which is their resource key or action name.
 */
public interface MenuElement {
    public String getName();
}
