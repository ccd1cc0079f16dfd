package net.dalvavo.jmodel;

/**
 * A presentation whose attributes' constraints may be shown or hidden.
 */
public interface AttributeConstraintChangeable {
    boolean isConstraintVisible();

    void setConstraintVisible(boolean visible);
}
