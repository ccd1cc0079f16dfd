package net.dalvavo.golf.geom2D;

/**
 * A displacement: x to the right and y downwards, in diagram units.
 */
public class Offset extends GeomPoint implements Shape2D {
    private static final long serialVersionUID = 1L;

    public Offset() {
        super();
    }

    public Offset(double x, double y) {
        super(x, y);
    }

    public Offset(java.awt.geom.Point2D offset) {
        super(offset);
    }


    /** Multiplies both components by the factor. */
    public void scale(double factor) {
        setLocation(getX() * factor, getY() * factor);
    }
}
