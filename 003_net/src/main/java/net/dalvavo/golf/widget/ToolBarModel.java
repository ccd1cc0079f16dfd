package net.dalvavo.golf.widget;

/**
 * The items and state behind a tool panel's tool bar.
 */
public interface ToolBarModel {
}
