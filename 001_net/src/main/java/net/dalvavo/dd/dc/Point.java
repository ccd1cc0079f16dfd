package net.dalvavo.dd.dc;

import java.awt.geom.Point2D;

/**
 * A point in diagram coordinates.
 */
public class Point extends Point2D.Double {

	private static final long serialVersionUID = 1L;

	public Point() {
	}

	public Point(double x, double y) {
		super(x, y);
	}
}
