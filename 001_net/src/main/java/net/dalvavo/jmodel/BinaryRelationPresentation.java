package net.dalvavo.jmodel;

import net.dalvavo.golf.geom2D.GeomPoint;
import java.util.List;

/**
 * A line between two presentations.
 */
public interface BinaryRelationPresentation extends LinePresentation {

    JomtPresentation getSourcePresentation();

    JomtPresentation getTargetPresentation();

    /** The presentation the line starts at; the same as getSourcePresentation. */
    JomtPresentation getSource();

    /** The presentation the line ends at; the same as getTargetPresentation. */
    JomtPresentation getTarget();

    void setSource(JomtPresentation source);

    void setTarget(JomtPresentation target);

    /** Sets the start of the line; null leaves the line without a start. */
    void setSourcePresentation(Presentation source);

    /** Sets the end of the line; null leaves the line without an end. */
    void setTargetPresentation(Presentation target);

    /** Sets the start of the line without rerouting it. */
    void attachSource(JomtPresentation source);

    /** Sets the end of the line without rerouting it. */
    void attachTarget(JomtPresentation target);

    /** Sets the start of the line and routes it straight between the centres of its ends. */
    void connectSource(JomtPresentation source);

    /** Sets the end of the line and routes it straight between the centres of its ends. */
    void connectTarget(JomtPresentation target);

    /** Hidden lines are kept on the diagram but not drawn. */
    boolean isHidden();

    void setHidden(boolean hidden);

    /**
     * Where the line leaves its source, as fractions of the source's width and height from its
     * top left corner.
     */
    void setSourceRatio(double ratioX, double ratioY);

    /** Where the line reaches its target, as fractions of the target's width and height. */
    void setTargetRatio(double ratioX, double ratioY);

    /**
     * Where the line meets the top side of its ends: the fractions of the source's and the
     * target's width.
     */
    void setTopOffset(double sourceRatio, double targetRatio);

    /**
     * Where the line meets the bottom side of its ends: the fractions of the source's and the
     * target's width.
     */
    void setBottomOffset(double sourceRatio, double targetRatio);

    /** Moves the first point of the line. */
    void setSourcePoint(double x, double y);

    /** Moves the last point of the line. */
    void setTargetPoint(double x, double y);

    /** The points of the line, ends included. */
    List<GeomPoint> getPointList();

    /** The same as getPointList. */
    List<GeomPoint> getAllPoints();

    /** The points between the two ends of the line. */
    List<GeomPoint> getBendPoints();

    /** True when the line starts and ends at the same presentation. */
    boolean isSelfRelation();

    /** True when the line is drawn with right angles. */
    boolean isRightAngle();

    /** True when the line is drawn as a curve. */
    boolean isCurved();

    /** The label showing the name of the line's model element, or null. */
    LabelPresentation getNameLabel();

    /** The same as setSourceRatio. */
    void setSourceEndRate(double ratioX, double ratioY);

    /** The same as setTargetRatio. */
    void setTargetEndRate(double ratioX, double ratioY);

    /** The same as setSourceRatio. */
    void setSourceAnchorRatio(double ratioX, double ratioY);

    /** The same as setTargetRatio. */
    void setTargetAnchorRatio(double ratioX, double ratioY);
}
