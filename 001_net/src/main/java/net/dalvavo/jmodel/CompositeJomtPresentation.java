package net.dalvavo.jmodel;

import java.util.List;

import net.dalvavo.golf.geom2D.Point2D2;

/**
 * The shared part of several relation lines that end at the same presentation and are drawn as
 * one line that forks to each of them (a group of generalizations to one general classifier, or of
 * containments in one owner). The members are the lines that belong to the group.
 */
public interface CompositeJomtPresentation extends JomtPresentation {

    /** The member lines, in the order they lie on the diagram. */
    List<BinaryRelationPresentation> getMembers();

    /** The same as getMembers. */
    List<BinaryRelationPresentation> getElements();

    /** The same as getMembers. */
    List<BinaryRelationPresentation> getRelations();

    /** The side of the shared end the fork points to: 0 up, 1 right, 2 down, 3 left. */
    int getDirection();

    void setDirection(int direction);

    /** The same as setDirection. */
    void setSide(int side);

    /** Where the shared line leaves the common presentation, relative to that presentation's centre. */
    void setOffset(double x, double y);

    /** The point where the shared line forks. */
    Point2D2 getSharedPoint();

    void setSharedPoint(Point2D2 point);

    /** The same as setSharedPoint. */
    void setJunctionPoint(Point2D2 point);

    /** The same as setSharedPoint. */
    void setLocation(Point2D2 point);

    /** Where the shared line starts: at the common presentation, the end all members share. */
    Point2D2 getStartPoint();

    /** The position of the group among the groups of its kind on its diagram, -1 when it lies on none. */
    int getGroupIndex();

    /** Puts the group on the diagram (off the one it was on before). */
    void setDiagram(UMLDiagram diagram);
}
