package net.dalvavo.golf.model;

/**
 * One change a model reports: the element it happened to and what happened, one of the
 * operations of ModelChange (2 is a removal).
 */
public interface ModelEvent extends ElementChange {
    public int getOperation();
}
