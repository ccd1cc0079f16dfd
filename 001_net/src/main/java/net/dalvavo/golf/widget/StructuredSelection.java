package net.dalvavo.golf.widget;

/**
 * A selection that can be walked item by item.
 */
public interface StructuredSelection extends Iterable<Object> {
}
