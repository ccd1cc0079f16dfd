package net.dalvavo.jmodel;

/**
 * An include line between use cases.
 */
public interface IncludePresentation extends BinaryRelationPresentation {

    /** The including use case: the start of the line. */
    void setIncludingCase(UseCasePresentation includingCase);

    /** The included use case: the end of the line. */
    void setAddition(UseCasePresentation addition);
}
