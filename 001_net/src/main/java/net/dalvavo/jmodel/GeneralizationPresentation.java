package net.dalvavo.jmodel;

/**
 * A generalization line.
 */
public interface GeneralizationPresentation extends BinaryRelationPresentation {

    /** The specific classifier: the start of the line. */
    void setSubPresentation(Presentation sub);

    /** The general classifier: the end of the line, with the arrow head. */
    void setSuperPresentation(Presentation sup);
}
