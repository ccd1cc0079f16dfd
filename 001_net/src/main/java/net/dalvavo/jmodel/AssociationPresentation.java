package net.dalvavo.jmodel;

/**
 * An association line.
 */
public interface AssociationPresentation extends BinaryRelationPresentation {

    /** The label showing the association's name. */
    LabelPresentation getNameLabel();

    /** The presentations the line belongs with: its two ends and its labels. */
    java.util.List<Presentation> getRelatedPresentations();

    void setConstraintVisibility(String visibility);

    void setStereotypeVisibility(String visibility);

    void setEndVisibility(String visibility);

    void setEndVisibility(boolean visible);

    void setNameDirectionVisibility(String visibility);

    void setNameDirectionVisibility(boolean visible);

    void setNameDirectionVisible(boolean visible);
}
