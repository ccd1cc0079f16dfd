package net.dalvavo.golf.widget;

/**
 * The tool bar of a tool panel.
 */
public interface ToolBar {
}
