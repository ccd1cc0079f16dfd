package net.dalvavo.jmodel;

import java.util.Arrays;
import java.util.List;

import net.dalvavo.golf.geom2D.GeomPoint;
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

    /** Sends the message over the link; a message anchored before has its arrow laid there now. */
    default void setConnectorPresentation(ConnectorPresentation connector) {
        setSource(connector);
        if (getPoints().size() == 1) {
            setAnchorPoint(getPoints().get(0));
        }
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

    /**
     * Anchors the message at the point on its link: its arrow is laid beside the link there, on
     * the side the creation mode previews it (the right of the link for a reversed message, the
     * left otherwise). Before the message is sent over a link, the point is kept as the start of
     * its arrow.
     */
    default void setAnchorPoint(Point2D2 point) {
        ConnectorPresentation link = getConnector();
        setPoints(link == null ? List.of(new GeomPoint(point))
                : Arrays.asList(computeArrowPoints(link, point, isForward() ? -20.0 : 20.0)));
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
     * segment of the link, moved sideways by shift; which end bears the head is the drawing's.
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
