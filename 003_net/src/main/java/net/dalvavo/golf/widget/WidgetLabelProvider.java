package net.dalvavo.golf.widget;

/**
 * Gives the text a tree or table widget shows for an element.
 */
public interface WidgetLabelProvider {
    String getText(Object element);
}
