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
}
