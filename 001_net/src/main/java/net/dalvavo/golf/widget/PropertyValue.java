package net.dalvavo.golf.widget;

/**
 * The value of one property shown in a property grid.
 */
public interface PropertyValue {
}
