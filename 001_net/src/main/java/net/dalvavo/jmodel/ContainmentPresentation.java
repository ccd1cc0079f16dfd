package net.dalvavo.jmodel;

/**
 * The containment line (a circle with a cross at the owner's end).
 */
public interface ContainmentPresentation extends BinaryRelationPresentation {

    LabelPresentation getSource();

    LabelPresentation getTarget();

    void setSource(LabelPresentation source);

    void setTarget(LabelPresentation target);

    /** The presentation holding the nested one: the start of the line. */
    LabelPresentation getParent();

    /** The nested presentation: the end of the line. */
    LabelPresentation getChild();

    void setChild(LabelPresentation child);
}
