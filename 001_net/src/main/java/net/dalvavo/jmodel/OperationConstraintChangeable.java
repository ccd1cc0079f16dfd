package net.dalvavo.jmodel;

/**
 * A presentation whose operations' constraints may be shown or hidden.
 */
public interface OperationConstraintChangeable {
    boolean isConstraintVisible();

    void setConstraintVisible(boolean visible);
}
