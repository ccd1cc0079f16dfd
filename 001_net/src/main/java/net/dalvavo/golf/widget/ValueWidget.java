package net.dalvavo.golf.widget;

/**
 * A widget that holds one value, such as a setting being edited.
 */
public interface ValueWidget {
    public Object getValue();
}
