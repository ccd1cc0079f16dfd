package net.dalvavo.golf.widget;

/**
 * What an editor shows its content on, such as a diagram or a table; every widget can serve as
 * one.
 */
public interface Scene {
}
