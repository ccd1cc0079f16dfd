/*
 * A rectangle over Bounds; Area adds border crossings to it, and Rect extends Area.
 */
package net.dalvavo.golf.geom2D;

import net.dalvavo.dd.dc.Bounds;

/**
 * A rectangle in diagram coordinates.
 */
public class GeomRect extends Bounds {
    private static final long serialVersionUID = 1L;

    public GeomRect() {
        super();
    }

    /**
     * Passes the position and size unchanged to Bounds.
     */
    public GeomRect(double x, double y, double width, double height) {
        super(x, y, width, height);
    }
}
