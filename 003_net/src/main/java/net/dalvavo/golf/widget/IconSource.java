package net.dalvavo.golf.widget;

/**
 * Where an icon of a menu item comes from.
 */
public interface IconSource {
}
