package app.mindmap.ui;

import net.dalvavo.dd.dc.Point;
import net.dalvavo.notation.mindmap.MMTopicShape;

/**
 * Places topics of mind maps.
 */
public final class ShapeLayout {

	private ShapeLayout() {
	}

	/**
	 * Moves the topic so that its top left corner is at the point, keeping its size; a null point
	 * leaves it where it is.
	 */
	public static void placeAt(MMTopicShape shape, Point point) {
		if (shape == null || point == null) {
			return;
		}
		shape.setLocation(point);
	}
}
