package app.mindmap.ui;

import java.awt.Shape;

/**
 * Geometry of the shapes of mind maps.
 */
public final class ShapeUtils {

	private ShapeUtils() {
	}

	/**
	 * True when the point lies inside the outline; false for no outline.
	 */
	public static boolean contains(Shape outline, double x, double y) {
		return outline != null && outline.contains(x, y);
	}
}
