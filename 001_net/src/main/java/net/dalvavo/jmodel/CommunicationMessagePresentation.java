package net.dalvavo.jmodel;

import java.util.List;

import net.dalvavo.golf.geom2D.Point2D2;

/**
 * A message on a communication diagram: an arrow drawn beside the link (connector) it is sent
 * over, pointing from sender to receiver, or back when it is reversed. Where along the link it
 * lies is kept as a share of the link's length.
 */
public interface CommunicationMessagePresentation extends MessageVisibilityChangeable {

    /** The length of the arrow. */
    double ARROW_LENGTH = 30.0;

    /** The connector line the message is drawn along; the same as getConnector. */
    default ConnectorPresentation getLine() {
        return getConnector();
    }

    /** The link the message is sent over: its source end; null when that is no link. */
    default ConnectorPresentation getConnector() {
        return getSourcePresentation() instanceof ConnectorPresentation ? (ConnectorPresentation) getSourcePresentation() : null;
    }

    /** Sends the message over the link. */
    default void setConnectorPresentation(ConnectorPresentation connector) {
        setSource(connector);
    }

    /** True when the arrow points the way of the link, from its source to its target. */
    default boolean isForward() {
        return !"true".equals(getStyleMap().get("reversed"));
    }

    default void setReversed(boolean reversed) {
        getStyleMap().put("reversed", String.valueOf(reversed));
    }

    /** Where along the link the arrow starts, as a share of its length. */
    default void setPositionRatio(double ratio) {
        getStyleMap().put("position.ratio", String.valueOf(ratio));
    }

    /** The same as setPositionRatio. */
    default void setRelativePosition(double ratio) {
        setPositionRatio(ratio);
    }

    /** Puts the start of the arrow at the point. */
    default void setAnchorPoint(Point2D2 point) {
        List<net.dalvavo.golf.geom2D.Point2D2> points = new java.util.ArrayList<net.dalvavo.golf.geom2D.Point2D2>(getPoints());
        if (points.isEmpty()) {
            points.add(new net.dalvavo.golf.geom2D.GeomPoint(point));
        } else {
            points.set(0, new net.dalvavo.golf.geom2D.GeomPoint(point));
        }
        setPoints(points);
    }

    /** The same as setAnchorPoint. */
    default void setPoint(Point2D2 point) {
        setAnchorPoint(point);
    }

    /** The points of the arrow. */
    default Point2D2[] getArrowPoints() {
        return getPoints().toArray(new Point2D2[0]);
    }

    /** The same as getArrowPoints. */
    default Point2D2[] getArrowLine() {
        return getArrowPoints();
    }

    /** The same as getArrowPoints. */
    default Point2D2[] getLinePoints() {
        return getArrowPoints();
    }

    /**
     * The two points of an arrow that starts at start and runs ARROW_LENGTH along the first
     * segment of the link (backwards when reversed), moved sideways by shift.
     */
    default Point2D2[] computeArrowPoints(ConnectorPresentation connector, Point2D2 start, double shift) {
        List<net.dalvavo.golf.geom2D.Point2D2> points = connector.getPoints();
        double dx = 1;
        double dy = 0;
        if (points.size() >= 2) {
            dx = points.get(1).x - points.get(0).x;
            dy = points.get(1).y - points.get(0).y;
            double length = Math.hypot(dx, dy);
            if (length > 0) {
                dx /= length;
                dy /= length;
            }
        }
        if (!isForward()) {
            dx = -dx;
            dy = -dy;
        }
        double sx = start.x - dy * shift;
        double sy = start.y + dx * shift;
        return new Point2D2[] { new Point2D2(sx, sy), new Point2D2(sx + dx * ARROW_LENGTH, sy + dy * ARROW_LENGTH) };
    }

    /** The name label; null for none. */
    default LabelPresentation getTextLabel() {
        return getLabel();
    }

    /** The labels other than the name label. */
    default List<LabelPresentation> getArrowLabels() {
        return getAdornmentLabels();
    }

    default boolean hasLabels() {
        return !getLabels().isEmpty();
    }

    /** Whether the message's properties (its arguments, its return value) are shown. */
    default boolean isMessagePropertyVisible() {
        return !"false".equals(getStyleMap().get("message.property.visibility"));
    }

    default void setArgumentVisibility(String value) {
        getStyleMap().put("message.parameter.visibility", String.valueOf(value));
    }

    default void setReturnValueVisibility(String value) {
        getStyleMap().put("message.return.value.visibility", String.valueOf(value));
    }

    default void setSequenceNumberVisibility(String value) {
        getStyleMap().put("message.index.visibility", String.valueOf(value));
    }
}
