package net.dalvavo.jmodel;

/**
 * A dependency line.
 */
public interface DependencyPresentation extends BinaryRelationPresentation {

    LabelPresentation getNameLabel();

    void setConstraintVisibility(String visibility);

    void setStereotypeVisibility(String visibility);

    /** Routes the line straight between its ends again; a given end replaces the current one. */
    void reconnect(JomtPresentation source, JomtPresentation target);

    /** Moves the first point of the line. */
    void setStartPoint(double x, double y);

    /** Moves the last point of the line. */
    void setEndPoint(double x, double y);

    /** Shows or hides the line. */
    void setVisible(boolean visible);

    /** The presentation the line starts at, which owns it. */
    JomtPresentation getPresentationOwner();

    /** True unless the line is hidden. */
    default boolean isVisible() {
        return !isHidden();
    }
}
