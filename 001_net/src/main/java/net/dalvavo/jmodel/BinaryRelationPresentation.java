package net.dalvavo.jmodel;

import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.golf.geom2D.Point2D2;
import java.util.ArrayList;
import java.util.List;

/**
 * A line between two presentations.
 */
public interface BinaryRelationPresentation extends PathPresentation {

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
    List<Point2D2> getPointList();

    /** The same as getPointList. */
    List<Point2D2> getAllPoints();

    /** The points between the two ends of the line. */
    List<Point2D2> getBendPoints();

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

    /** The bounds of the source end's presentation; null when the line has no source. */
    net.dalvavo.golf.geom2D.Area getSourceArea();

    /** The bounds of the target end's presentation; null when the line has no target. */
    net.dalvavo.golf.geom2D.Area getTargetArea();

    /** Where the line meets its source, as a share (0 to 1) of the source's width; 0.5 by default. */
    double getSourceRateX();

    /** Where the line meets its source, as a share (0 to 1) of the source's height; 0.5 by default. */
    double getSourceRateY();

    /** Where the line meets its target, as a share (0 to 1) of the target's width; 0.5 by default. */
    double getTargetRateX();

    /** Where the line meets its target, as a share (0 to 1) of the target's height; 0.5 by default. */
    double getTargetRateY();

    /** Replaces the points of the line. */
    void setPoints(List<? extends java.awt.geom.Point2D> points);

    // ----------------------------------------------------------------- further members

    /** A copy of the line, with the same ends, points and properties. */
    BinaryRelationPresentation clone();

    /** The same as getSourceRateX. */
    default double getSourceAnchorX() {
        return getSourceRateX();
    }

    /** The same as getSourceRateY. */
    default double getSourceAnchorY() {
        return getSourceRateY();
    }

    /** The same as getTargetRateX. */
    default double getTargetAnchorX() {
        return getTargetRateX();
    }

    /** The same as getTargetRateY. */
    default double getTargetAnchorY() {
        return getTargetRateY();
    }

    /** The same as getSourceRateX. */
    default double getSourceRatioX() {
        return getSourceRateX();
    }

    /** The same as getSourceRateY. */
    default double getSourceRatioY() {
        return getSourceRateY();
    }

    /** The same as getTargetRateX. */
    default double getTargetRatioX() {
        return getTargetRateX();
    }

    /** The same as getTargetRateY. */
    default double getTargetRatioY() {
        return getTargetRateY();
    }

    /** Where the line meets its source, as shares of the source's width and height. */
    default net.dalvavo.golf.geom2D.Point2D2 getSourceAnchor() {
        return new net.dalvavo.golf.geom2D.Point2D2(getSourceRateX(), getSourceRateY());
    }

    /** Where the line meets its target, as shares of the target's width and height. */
    default net.dalvavo.golf.geom2D.Point2D2 getTargetAnchor() {
        return new net.dalvavo.golf.geom2D.Point2D2(getTargetRateX(), getTargetRateY());
    }

    /** The same as setSourceRatio. */
    default void setSourceAnchor(double ratioX, double ratioY) {
        setSourceRatio(ratioX, ratioY);
    }

    /** The same as setTargetRatio. */
    default void setTargetAnchor(double ratioX, double ratioY) {
        setTargetRatio(ratioX, ratioY);
    }

    /** Where the line meets its target (its head); the same as setTargetRatio. */
    default void setHeadAnchor(double ratioX, double ratioY) {
        setTargetRatio(ratioX, ratioY);
    }

    /** Where the line meets its source (its tail); the same as setSourceRatio. */
    default void setTailAnchor(double ratioX, double ratioY) {
        setSourceRatio(ratioX, ratioY);
    }

    /** Makes the line meet both of its ends at the same shares of their width and height. */
    default void setRatio(double ratioX, double ratioY) {
        setSourceRatio(ratioX, ratioY);
        setTargetRatio(ratioX, ratioY);
    }

    /** How far the source end is moved from where the ratio puts it. */
    default net.dalvavo.golf.geom2D.Offset getSourceOffset() {
        return offset("source.offset");
    }

    /** How far the target end is moved from where the ratio puts it. */
    default net.dalvavo.golf.geom2D.Offset getTargetOffset() {
        return offset("target.offset");
    }

    default void setSourceOffset(double x, double y) {
        getStyleMap().put("source.offset", x + "," + y);
    }

    private net.dalvavo.golf.geom2D.Offset offset(String key) {
        String value = getStyleMap().get(key);
        if (value != null) {
            String[] parts = value.split(",");
            try {
                return new net.dalvavo.golf.geom2D.Offset(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
            } catch (RuntimeException e) {
                return new net.dalvavo.golf.geom2D.Offset();
            }
        }
        return new net.dalvavo.golf.geom2D.Offset();
    }

    /** The rectangle of the presentation the line starts at; an empty one when it has none. */
    default net.dalvavo.golf.geom2D.Rect2d getSourceBounds() {
        JomtPresentation source = getSourcePresentation();
        if (source == null) {
            return new net.dalvavo.golf.geom2D.Rect2d();
        }
        net.dalvavo.golf.geom2D.Area area = source.getArea();
        return new net.dalvavo.golf.geom2D.Rect2d(area.getX(), area.getY(), area.getWidth(), area.getHeight());
    }

    /** The same as getSourcePresentation. */
    default JomtPresentation getSourceRect() {
        return getSourcePresentation();
    }

    /** The same as getSourcePresentation. */
    default JomtPresentation getSourceTerminal() {
        return getSourcePresentation();
    }

    /** The same as getTargetPresentation. */
    default JomtPresentation getTargetTerminal() {
        return getTargetPresentation();
    }

    /** The presentations that depend on the line: the lines attached to it, such as an association class's. */
    default List<Presentation> getClients() {
        return new ArrayList<Presentation>(getAttachedRelations());
    }

    /** The presentations the line depends on: its ends, source then target. */
    default List<Presentation> getSuppliers() {
        return getEnds();
    }

    /** The ends of the line; the same as getEnds. */
    default List<Presentation> getRelatedPresentations() {
        return getEnds();
    }

    /** The same as getPoints. */
    default List<Point2D2> getCurvePoints() {
        return getPoints();
    }

    /** The same as getPoints. */
    default List<Point2D2> getPrimaryPoints() {
        return getPoints();
    }

    /** The points between the ends; the same as getBendPoints. */
    default List<Point2D2> getWaypoints() {
        return getBendPoints();
    }

    /** The first and the last point; none for a line without points. */
    default net.dalvavo.golf.geom2D.Point2D2[] getEndPoints() {
        List<Point2D2> points = getPoints();
        if (points.isEmpty()) {
            return new net.dalvavo.golf.geom2D.Point2D2[0];
        }
        return new net.dalvavo.golf.geom2D.Point2D2[] { points.get(0), points.get(points.size() - 1) };
    }

    /** The points of the line as a new list. */
    default List<net.dalvavo.golf.geom2D.Point2D2> getAdjustedPoints() {
        return new java.util.ArrayList<net.dalvavo.golf.geom2D.Point2D2>(getPoints());
    }

    /** The straight line from the centre of the source to the centre of the target. */
    default List<Point2D2> getFallbackPoints() {
        List<Point2D2> points = new java.util.ArrayList<Point2D2>();
        net.dalvavo.golf.geom2D.Area source = getSourceArea();
        net.dalvavo.golf.geom2D.Area target = getTargetArea();
        if (source != null && target != null) {
            points.add(new GeomPoint(source.getCenterX(), source.getCenterY()));
            points.add(new GeomPoint(target.getCenterX(), target.getCenterY()));
        }
        return points;
    }

    /** The same as getNameLabel. */
    default LabelPresentation getLabelPresentation() {
        return getNameLabel();
    }

    /** The labels other than the name label (multiplicities, roles, stereotypes). */
    default List<LabelPresentation> getAdornmentLabels() {
        List<LabelPresentation> labels = new java.util.ArrayList<LabelPresentation>(getLabels());
        labels.remove(getNameLabel());
        return labels;
    }

    /** The same as getAdornmentLabels: the labels at the ends of the line. */
    default List<LabelPresentation> getEndLabels() {
        return getAdornmentLabels();
    }

    /** The labels that show a property (an association end). */
    default List<LabelPresentation> getPropertyLabels() {
        List<LabelPresentation> labels = new java.util.ArrayList<LabelPresentation>();
        for (LabelPresentation label : getLabels()) {
            if (label.getModel() instanceof org.eclipse.uml2.uml.Property) {
                labels.add(label);
            }
        }
        return labels;
    }

    /** The same as getPropertyLabels. */
    default List<LabelPresentation> getAttributeLabels() {
        return getPropertyLabels();
    }

    default boolean hasAttributeLabels() {
        return !getAttributeLabels().isEmpty();
    }

    /** The labels that show a stereotype. */
    default List<LabelPresentation> getStereotypeLabels() {
        List<LabelPresentation> labels = new java.util.ArrayList<LabelPresentation>();
        for (LabelPresentation label : getLabels()) {
            if (label.getModel() instanceof org.eclipse.uml2.uml.Stereotype) {
                labels.add(label);
            }
        }
        return labels;
    }

    default boolean isAdornmentVisible() {
        return !"false".equals(getStyleMap().get("adornment.visibility"));
    }

    default boolean isPropertyVisible() {
        return !"false".equals(getStyleMap().get("property.visibility"));
    }

    default void setConstraintVisibility(String visibility) {
        getStyleMap().put("constraint.visibility", visibility);
    }

    /** The value of the style key, or null. */
    default String getStyleValue(String key) {
        return getStyleMap().get(key);
    }

    /** True when both ends are attached. */
    default boolean isConnected() {
        return getSourcePresentation() != null && getTargetPresentation() != null;
    }

    /** The same as isCurved. */
    default boolean isCurve() {
        return isCurved();
    }

    /** The same as isRightAngle. */
    default boolean isRectilinear() {
        return isRightAngle();
    }

    /**
     * Whether a press on a segment of the line grabs it: so it does on a straight or right-angled
     * line, not on a curve (whose control points are grabbed instead).
     */
    default boolean isSegmentMovable() {
        return isRightAngle() || !isCurved();
    }

    /** True while the line keeps the shape it was created with: it has no bend points and no shape set. */
    default boolean isDefaultShape() {
        return getBendPoints().isEmpty() && getStyleMap().get("line.shape") == null;
    }

    /** Whether the points of the line are fixed by the user. */
    default boolean isFixed() {
        return "true".equals(getStyleMap().get("fixed"));
    }

    /** True when an end of the line is a note. */
    default boolean isNoteConnected() {
        return getSourcePresentation() instanceof NotePresentation || getTargetPresentation() instanceof NotePresentation;
    }

    /** True unless the line is hidden. */
    default boolean isShown() {
        return !isHidden();
    }

    /** The position of the line among the lines of its group. */
    default void setIndex(int index) {
        getStyleMap().put("index", String.valueOf(index));
    }

    /** Draws the line as a loop from its end back to the same presentation. */
    default void setSelfLoop(boolean selfLoop) {
        getStyleMap().put("self.loop", String.valueOf(selfLoop));
    }

    /** The same as setSelfLoop. */
    default void setSelfRelation(boolean selfRelation) {
        setSelfLoop(selfRelation);
    }
}
