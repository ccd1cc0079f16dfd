package net.dalvavo.jmodel;

/**
 * The dashed line from an association class box to its association line.
 */
public interface AssociationClassAnchorPresentation extends BinaryRelationPresentation {

    /** The association class box: the start of the dashed line. */
    void setAssociationClass(ClassifierPresentation associationClass);

    /** The association line: the end of the dashed line. */
    void setAssociationPath(AssociationPathPresentation associationPath);

    /** The association line the dashed line ends at. */
    AssociationPathPresentation getAssociationPath();
}
