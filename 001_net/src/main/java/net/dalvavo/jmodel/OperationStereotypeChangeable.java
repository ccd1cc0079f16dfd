package net.dalvavo.jmodel;

/**
 * A presentation whose operations' stereotypes may be shown or hidden.
 */
public interface OperationStereotypeChangeable {
    boolean isStereotypeVisible();

    void setStereotypeVisible(boolean visible);
}
