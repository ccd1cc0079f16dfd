package net.dalvavo.jmodel;

/**
 * A port on the border of a classifier.
 */
public interface PortPresentation extends LabelPresentation {
}
