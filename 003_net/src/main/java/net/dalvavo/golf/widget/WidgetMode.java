package net.dalvavo.golf.widget;

/**
 * The mode a tool item of an editor puts the editor in when it is chosen.
 */
public interface WidgetMode {
}
