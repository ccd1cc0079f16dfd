package net.dalvavo.jmodel;

/**
 * An extend line between use cases.
 */
public interface ExtendPresentation extends BinaryRelationPresentation {

    /** The extending use case: the start of the line. */
    void setExtension(UseCasePresentation extension);

    /** The extended use case: the end of the line. */
    void setExtendedCase(UseCasePresentation extendedCase);
}
