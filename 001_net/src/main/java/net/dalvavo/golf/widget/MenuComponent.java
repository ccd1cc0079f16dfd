package net.dalvavo.golf.widget;

/**
 * A part of a menu tree.
 */
public interface MenuComponent extends MenuElement {
}
