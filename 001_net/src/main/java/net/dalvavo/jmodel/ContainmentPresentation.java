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

    /** The same as getParent. */
    LabelPresentation getParentPresentation();

    /** The same as getParent. */
    LabelPresentation getContainerPresentation();

    /** The same as getChild. */
    LabelPresentation getChildPresentation();

    /** The same as getChild. */
    LabelPresentation getContainedPresentation();

    /** The group the line belongs to, or null. */
    ContainmentGroupPresentation getGroup();

    /** The same as getGroup. */
    ContainmentGroupPresentation getContainmentGroup();

    /** Joins the line to the group; null takes it out of its group. */
    void setGroup(ContainmentGroupPresentation group);

    boolean hasGroup();

    /** The same as hasGroup. */
    boolean isGrouped();

    /** The same as hasGroup. */
    boolean isInGroup();

    /** Takes the line out of its group. */
    void ungroup();

    /** The same as hasGroup: the line shares its style (and its owner end) with its group. */
    default boolean isSharedStyle() {
        return hasGroup();
    }

    /** Makes the line meet both ends in their middle again. */
    default void resetPosition() {
        setSourceRatio(0.5, 0.5);
        setTargetRatio(0.5, 0.5);
    }

    /** The same as setTargetRatio. */
    default void setTargetOffset(double ratioX, double ratioY) {
        setTargetRatio(ratioX, ratioY);
    }

    /** Puts the line on the diagram. */
    default void setDiagram(UMLDiagram diagram) {
        attachTo(diagram);
    }
}
