package app;

import java.awt.geom.Point2D;

import net.dalvavo.dd.dc.Point;

/**
 * Turns points of the views into points of the notation model.
 */
public final class PointConverter {

	private PointConverter() {
	}

	/** The point at the same coordinates; null for null. */
	public static Point toPoint(Point2D point) {
		return point == null ? null : new Point(point.getX(), point.getY());
	}
}
