package app;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.dc.DCFactory;
import net.dalvavo.dd.dc.Point;
import net.dalvavo.dd.di.Shape;

/**
 * Places and sizes shapes by setting new bounds: a shape without bounds gets them, with size 0
 * or position (0, 0) for the part not given.
 */
public final class ShapeUtil {

	private ShapeUtil() {
	}

	/**
	 * Moves the shape's top left corner to the point, keeping its size.
	 */
	public static void setPosition(Shape shape, Point position) {
		Bounds bounds = shape.getBounds();
		double width = bounds == null ? 0 : bounds.getWidth();
		double height = bounds == null ? 0 : bounds.getHeight();
		shape.setBounds(DCFactory.eINSTANCE.createBounds(position.getX(), position.getY(), width, height));
	}

	/**
	 * Gives the shape the size, keeping its top left corner.
	 */
	public static void setSize(Shape shape, double width, double height) {
		Bounds bounds = shape.getBounds();
		double x = bounds == null ? 0 : bounds.getX();
		double y = bounds == null ? 0 : bounds.getY();
		shape.setBounds(DCFactory.eINSTANCE.createBounds(x, y, width, height));
	}
}
