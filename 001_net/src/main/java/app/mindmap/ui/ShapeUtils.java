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

	/**
	 * Moves the shape by the vector: its bounds keep their size and are shifted along x and y.
	 * Nothing for a shape without bounds or no vector.
	 */
	public static void applyVector(net.dalvavo.dd.di.Shape shape, net.dalvavo.notation.Vector vector) {
		if (shape == null || vector == null || shape.getBounds() == null) {
			return;
		}
		net.dalvavo.dd.dc.Bounds b = shape.getBounds();
		shape.setBounds(new net.dalvavo.dd.dc.Bounds(b.getX() + vector.getX(), b.getY() + vector.getY(),
				b.getWidth(), b.getHeight()));
	}

	/**
	 * Makes the points the anchors of a shape drawn as a polyline: its line goes through them in
	 * order, and its bounds become the rectangle around them. Nothing for another shape or no
	 * points.
	 */
	public static void setAnchorPoints(net.dalvavo.dd.di.Shape shape, java.util.List<net.dalvavo.dd.dc.Point> points) {
		if (!(shape instanceof net.dalvavo.notation.GraphicalShape) || points == null || points.isEmpty()) {
			return;
		}
		Object graphic = ((net.dalvavo.notation.GraphicalShape) shape).getGraphicalElement();
		if (!(graphic instanceof net.dalvavo.dd.dg.Polyline)) {
			return;
		}
		java.util.List<net.dalvavo.dd.dc.Point> line = ((net.dalvavo.dd.dg.Polyline) graphic).getPoints();
		line.clear();
		double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (net.dalvavo.dd.dc.Point p : points) {
			line.add(new net.dalvavo.dd.dc.Point(p.getX(), p.getY()));
			minX = Math.min(minX, p.getX());
			minY = Math.min(minY, p.getY());
			maxX = Math.max(maxX, p.getX());
			maxY = Math.max(maxY, p.getY());
		}
		shape.setBounds(new net.dalvavo.dd.dc.Bounds(minX, minY, maxX - minX, maxY - minY));
	}
}
