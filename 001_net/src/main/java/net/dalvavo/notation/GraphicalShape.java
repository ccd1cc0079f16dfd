package net.dalvavo.notation;

import net.dalvavo.dd.dg.GraphicalElement;

/**
 * A shape drawn as a graphical element it owns: a rectangle, an ellipse, a line, an image...
 */
public interface GraphicalShape extends Shape {

	/**
	 * The element that draws the shape, or null before one is set.
	 */
	GraphicalElement getGraphicalElement();

	void setGraphicalElement(GraphicalElement element);

	/**
	 * The same as {@link #setGraphicalElement(GraphicalElement)}.
	 */
	default void setElement(GraphicalElement element) {
		setGraphicalElement(element);
	}

	/**
	 * The same as {@link #getGraphicalElement()}.
	 */
	default GraphicalElement getGraphic() {
		return getGraphicalElement();
	}
}
