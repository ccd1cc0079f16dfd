package net.dalvavo.jmodel;

/**
 * A data type box.
 */
public interface DataTypePresentation extends ClassifierPresentation {
}
