package net.dalvavo.dd.dg;

import net.dalvavo.dd.dc.Point;

import org.eclipse.emf.common.util.EList;

/**
 * Straight segments joining a list of points in order.
 */
public interface Polyline extends GraphicalElement {

	EList<Point> getPoints();
}
