package net.dalvavo.golf.widget;

/**
 * A selection of one object.
 */
public class ObjectSelection extends Selection {
    public ObjectSelection(Object item) {
        super(item);
    }
}
