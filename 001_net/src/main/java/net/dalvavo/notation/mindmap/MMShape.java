package net.dalvavo.notation.mindmap;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.dc.Point;
import net.dalvavo.dd.di.Shape;

/**
 * A shape of a mind map: a topic, a boundary, an image or a label.
 */
public interface MMShape extends Shape, MMDiagramElement {

	/** The width of the shape's bounds; 0 when it has none. */
	default double getWidth() {
		Bounds b = getBounds();
		return b == null ? 0 : b.getWidth();
	}

	/** The height of the shape's bounds; 0 when it has none. */
	default double getHeight() {
		Bounds b = getBounds();
		return b == null ? 0 : b.getHeight();
	}

	default double getMinX() {
		Bounds b = getBounds();
		return b == null ? 0 : b.getMinX();
	}

	default double getMinY() {
		Bounds b = getBounds();
		return b == null ? 0 : b.getMinY();
	}

	default double getMaxX() {
		Bounds b = getBounds();
		return b == null ? 0 : b.getMaxX();
	}

	default double getMaxY() {
		Bounds b = getBounds();
		return b == null ? 0 : b.getMaxY();
	}

	default double getCenterX() {
		Bounds b = getBounds();
		return b == null ? 0 : b.getCenterX();
	}

	default double getCenterY() {
		Bounds b = getBounds();
		return b == null ? 0 : b.getCenterY();
	}

	/** The same as {@link #getMinX()}. */
	default double getLeft() {
		return getMinX();
	}

	/** The same as {@link #getMinY()}. */
	default double getTop() {
		return getMinY();
	}

	/** The same as {@link #getMaxY()}. */
	default double getBottom() {
		return getMaxY();
	}

	/** The top-left corner of the shape's bounds. */
	default Point getLocation() {
		return new Point(getMinX(), getMinY());
	}
}
