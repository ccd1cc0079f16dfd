package app.ui;

import net.dalvavo.golf.geom2D.Point2d;

/**
 * Size is read-only through this interface; position changes through move with coordinates or
 * setPosition with a point.
 */
public interface LayoutElement {

	/**
	 * Return the width of this element.
	 * 
	 * @return width of the element
	 */
	public double getWidth();
	
	/**
	 * Return the height of this element.
	 * 
	 * @return height of the element
	 */
	public double getHeight();
	
	/**
	 * Sets this element's position to (x, y).
	 * 
	 * @param x x-coordinate
	 * @param y y-coordinate
	 */
	public void move(double x, double y);
	
	/**
	 * Sets this element's position to the given point.
	 * 
	 * @param point position to move element to
	 */
	public void setPosition(Point2d point);
	
	/**
	 * Returns the position of this element.
	 * 
	 * @return position of this element
	 */
	public Point2d getPosition();
}
