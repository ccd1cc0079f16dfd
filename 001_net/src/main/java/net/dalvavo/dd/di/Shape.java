package net.dalvavo.dd.di;

import net.dalvavo.dd.dc.Bounds;

/**
 * A diagram element drawn as a shape with bounds.
 */
public interface Shape extends DiagramElement {

	/**
	 * The diagram element this shape belongs to, or null when it is not nested in one.
	 */
	DiagramElement getDiagramElement();

	/**
	 * Where the shape is drawn, in diagram coordinates, or null before it is placed.
	 */
	Bounds getBounds();

	void setBounds(Bounds bounds);

	boolean isVisible();

	void setVisible(boolean visible);

	/** The diagram elements the shape owns. */
	default java.util.List<? extends DiagramElement> getChildren() {
		return getOwnedObjects();
	}

	/** The same as {@link #getChildren()}. */
	default java.util.List<? extends DiagramElement> getNestedShapes() {
		return getChildren();
	}
	/** The size of the shape's bounds; empty when it has none. */
	default net.dalvavo.dd.dc.Dimension getSize() {
		Bounds bounds = getBounds();
		return bounds == null ? new net.dalvavo.dd.dc.Dimension() : new net.dalvavo.dd.dc.Dimension(bounds.getWidth(), bounds.getHeight());
	}
}
