package net.dalvavo.dd.dg;

import java.awt.geom.Rectangle2D;

/**
 * A rectangle in diagram coordinates.
 */
public class Rectangle extends Rectangle2D.Double {

	private static final long serialVersionUID = 1L;

	public Rectangle() {
	}

	public Rectangle(double x, double y, double width, double height) {
		super(x, y, width, height);
	}

	private double cornerRadius;

	/** The radius of the rounded corners; 0 for square corners. */
	public double getCornerRadius() {
		return cornerRadius;
	}

	public void setCornerRadius(double cornerRadius) {
		this.cornerRadius = cornerRadius;
	}
}
