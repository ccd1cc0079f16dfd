package net.dalvavo.notation;

import java.awt.geom.Point2D;

/**
 * A displacement in diagram coordinates: how far something moves along x and y.
 */
public class Vector extends Point2D.Double {

	private static final long serialVersionUID = 1L;

	public Vector(double x, double y) {
		super(x, y);
	}
}
