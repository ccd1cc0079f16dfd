package net.dalvavo.dd.dg;

import net.dalvavo.dd.dc.Point;

/**
 * A straight line between two points.
 */
public interface Line extends GraphicalElement {

	Point getStart();

	void setStart(Point start);

	Point getEnd();

	void setEnd(Point end);
}
