package common;

import net.dalvavo.golf.geom2D.Area;

/**
 * A diagram item hit by area rather than by its points, such as a wide relation.
 */
public interface AreaTarget {

    /** Whether the item covers part of the area. */
    boolean intersects(Area area);
}
