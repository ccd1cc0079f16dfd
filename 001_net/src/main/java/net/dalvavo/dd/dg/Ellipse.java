package net.dalvavo.dd.dg;

import net.dalvavo.dd.dc.Dimension;
import net.dalvavo.dd.dc.Point;

/**
 * An ellipse given by its center and its two radii.
 */
public interface Ellipse extends GraphicalElement {

	Point getCenter();

	void setCenter(Point center);

	/**
	 * The horizontal radius as width, the vertical one as height.
	 */
	Dimension getRadii();

	void setRadii(Dimension radii);
}
