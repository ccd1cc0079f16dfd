package net.dalvavo.dd.dc;

import java.awt.geom.Point2D;

/**
 * A point in diagram coordinates.
 */
public class Point extends Point2D.Double {

	private static final long serialVersionUID = 1L;

	public Point() {
	}

	/** A point at the coordinates of the other one. */
	public Point(java.awt.geom.Point2D point) {
		super(point.getX(), point.getY());
	}

	public Point(double x, double y) {
		super(x, y);
	}
	/** True when the other point lies at the same coordinates. */
	public boolean isSamePosition(Point other) {
		return other != null && getX() == other.getX() && getY() == other.getY();
	}
}
