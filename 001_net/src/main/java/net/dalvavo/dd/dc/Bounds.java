package net.dalvavo.dd.dc;

import java.awt.geom.Rectangle2D;

import net.dalvavo.golf.geom2D.Bounds2D;

/**
 * The bounds of a diagram element: its top-left corner, width and height in diagram coordinates.
 */
public class Bounds extends Rectangle2D.Double implements Bounds2D {

	private static final long serialVersionUID = 1L;

	public Bounds() {
	}

	public Bounds(double x, double y, double width, double height) {
		super(x, y, width, height);
	}

	/** The y coordinate of the upper edge. */
	public double getTop() {
		return getY();
	}
	/** The x coordinate of the left edge. */
	public double getLeft() {
		return getX();
	}

	/** The same as {@link #getLeft()}. */
	public double left() {
		return getX();
	}

	/** The same as {@link #getTop()}. */
	public double top() {
		return getY();
	}
}
