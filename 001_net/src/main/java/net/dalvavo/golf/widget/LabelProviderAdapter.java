package net.dalvavo.golf.widget;

import javax.swing.Icon;

/**
 * A label provider with the plain answers: the string form of an element and no icon. Subclasses
 * override what they label differently.
 */
public abstract class LabelProviderAdapter {
    public String getText(Object element) {
        return element == null ? "" : element.toString();
    }

    public Icon getIcon(Object element) {
        return null;
    }

    /** The same as getIcon. */
    public Icon getImage(Object element) {
        return getIcon(element);
    }
}
