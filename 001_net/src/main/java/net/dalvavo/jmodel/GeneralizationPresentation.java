package net.dalvavo.jmodel;

/**
 * A generalization line.
 */
public interface GeneralizationPresentation extends BinaryRelationPresentation {

    /** The specific classifier: the start of the line. */
    void setSubPresentation(Presentation sub);

    /** The general classifier: the end of the line, with the arrow head. */
    void setSuperPresentation(Presentation sup);

    /** The group the line belongs to, or null. */
    GeneralizationGroupPresentation getGroup();

    /** The same as getGroup. */
    GeneralizationGroupPresentation getGeneralizationGroup();

    /** Joins the line to the group; null takes it out of its group. */
    void setGroup(GeneralizationGroupPresentation group);

    boolean isGrouped();

    /** The same as isGrouped. */
    boolean isInGroup();

    /** Takes the line out of its group. */
    void ungroup();

    /** The general classifier: the target. */
    default JomtPresentation getGeneralPresentation() {
        return getTargetPresentation();
    }

    /** The same as getGeneralPresentation. */
    default JomtPresentation getSuperPresentation() {
        return getTargetPresentation();
    }

    /** The specific classifier: the source. */
    default JomtPresentation getSubPresentation() {
        return getSourcePresentation();
    }

    /** The same as isGrouped: the line shares its style (and its general end) with its group. */
    default boolean isSharedStyle() {
        return isGrouped();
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
}
