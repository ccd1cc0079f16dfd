package net.dalvavo.dd.dc;

import java.awt.Color;

/**
 * Creates the value objects of diagram coordinates: points, bounds, dimensions and colors.
 */
public final class DCFactory {

	public static final DCFactory eINSTANCE = new DCFactory();

	/** The same factory as {@link #eINSTANCE}. */
	public static final DCFactory INSTANCE = eINSTANCE;

	/** The same factory as {@link #eINSTANCE}. */
	public static final DCFactory instance = eINSTANCE;

	/** The same factory as {@link #eINSTANCE}. */
	public static final DCFactory BOUNDS = eINSTANCE;

	private DCFactory() {
	}

	public Point createPoint(double x, double y) {
		return new Point(x, y);
	}

	/**
	 * The same as {@link #createPoint(double, double)}.
	 */
	public Point pointAt(double x, double y) {
		return createPoint(x, y);
	}

	public Bounds createBounds(double x, double y, double width, double height) {
		return new Bounds(x, y, width, height);
	}

	/**
	 * The color of a stored color value such as "#ff8000".
	 */
	public Color createColor(String value) {
		return Color.decode(value.trim());
	}

	public Dimension createDimension(double width, double height) {
		return new Dimension(width, height);
	}
}
