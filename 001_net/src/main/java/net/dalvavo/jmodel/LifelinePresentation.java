package net.dalvavo.jmodel;

import net.dalvavo.golf.geom2D.Point2D2;

/**
 * A lifeline of a sequence diagram: its head box and the dashed line hanging from it.
 */
public interface LifelinePresentation extends LabelPresentation {

    /** Where the dashed line starts: the middle of the head box's bottom edge. */
    Point2D2 getLifelineOrigin();

    /** The y where the dashed line starts. */
    double getLifelineTop();

    double getLifelineLength();

    void setLifelineLength(double length);

    void setNameVisibility(boolean visible);

    void setClassNameVisibility(boolean visible);
}
