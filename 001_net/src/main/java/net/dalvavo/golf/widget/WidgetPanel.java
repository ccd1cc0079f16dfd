package net.dalvavo.golf.widget;

/**
 * A widget that is a panel of other components.
 */
public interface WidgetPanel extends Widget {
}
