package app.ui;

import java.util.Objects;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.golf.geom2D.Geometry;

/**
 * The geometry of a shape: the bounds it is drawn in, in diagram coordinates.
 */
public final class ShapeGeometry implements Geometry {

    private final Bounds bounds;

    public ShapeGeometry(Bounds bounds) {
        this.bounds = Objects.requireNonNull(bounds, "bounds");
    }

    /** The bounds of the shape; a copy, so the shape is not changed through it. */
    public Bounds getBounds() {
        return new Bounds(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
    }
}
