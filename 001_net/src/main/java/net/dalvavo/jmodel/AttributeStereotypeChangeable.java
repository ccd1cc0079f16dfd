package net.dalvavo.jmodel;

/**
 * A presentation whose attributes' stereotypes may be shown or hidden.
 */
public interface AttributeStereotypeChangeable {
    boolean isStereotypeVisible();

    void setStereotypeVisible(boolean visible);
}
