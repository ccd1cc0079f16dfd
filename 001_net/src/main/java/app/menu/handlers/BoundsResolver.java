package app.menu.handlers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.dc.Dimension;
import net.dalvavo.dd.dc.Point;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.dd.di.Edge;
import net.dalvavo.dd.di.Shape;
import net.dalvavo.notation.AnchorConstraint;
import net.dalvavo.notation.RatioAnchor;

/**
 * Finds where a diagram element lies on its diagram: a shape at its own bounds, any other element
 * (such as a line) over the shapes it owns.
 */
public class BoundsResolver {

    /** The bounds of the element; see {@link #getBounds(DiagramElement)}. */
    public Bounds getRect(DiagramElement element) {
        return getBounds(element);
    }

    /**
     * The bounds of the element, or null when neither it nor anything it owns has any.
     */
    public Bounds getBounds(DiagramElement element) {
        if (element == null) {
            return null;
        }
        if (element instanceof Shape && ((Shape) element).getBounds() != null) {
            Bounds own = ((Shape) element).getBounds();
            return new Bounds(own.getX(), own.getY(), own.getWidth(), own.getHeight());
        }
        Bounds union = null;
        for (DiagramElement owned : element.getOwnedObjects()) {
            Bounds bounds = getBounds(owned);
            if (bounds == null) {
                continue;
            }
            if (union == null) {
                union = bounds;
            } else {
                union.add(bounds);
            }
        }
        return union;
    }

    /**
     * The bounds of the element, as getBounds.
     */
    public Bounds resolve(DiagramElement element) {
        return getBounds(element);
    }

    /**
     * The union of the bounds of the elements, or null when none has any.
     *
     * @param visibleOnly true to leave out shapes that are hidden
     */
    public Bounds resolve(Collection<? extends DiagramElement> elements, boolean visibleOnly) {
        Bounds union = null;
        for (DiagramElement element : elements) {
            if (visibleOnly && element instanceof Shape && !((Shape) element).isVisible()) {
                continue;
            }
            Bounds bounds = getBounds(element);
            if (bounds == null) {
                continue;
            }
            if (union == null) {
                union = bounds;
            } else {
                union.add(bounds);
            }
        }
        return union;
    }

    /** The top left corner of the shape's bounds, or null when it has none. */
    public Point getPosition(Shape shape) {
        Bounds bounds = getBounds(shape);
        return bounds == null ? null : new Point(bounds.getX(), bounds.getY());
    }

    /** The size of the element's bounds; an empty size when it has none. */
    public Dimension getSize(DiagramElement element) {
        Bounds bounds = getBounds(element);
        return bounds == null ? new Dimension() : new Dimension(bounds.getWidth(), bounds.getHeight());
    }

    /** Where the anchors of lines on the element are measured from: its top left corner. */
    public Point getAnchorOrigin(DiagramElement element) {
        Bounds bounds = getBounds(element);
        return bounds == null ? new Point(0, 0) : new Point(bounds.getX(), bounds.getY());
    }

    /**
     * The origin of the coordinates of the edge's points: the top left corner of the shape that
     * owns the edge, or (0, 0) for an edge directly on its diagram.
     */
    public Point getOffset(Edge edge) {
        DiagramElement owner = edge.getOwningElement();
        if (owner instanceof Shape) {
            Bounds bounds = getBounds(owner);
            if (bounds != null) {
                return new Point(bounds.getX(), bounds.getY());
            }
        }
        return new Point(0, 0);
    }

    /**
     * The bounds an end of the edge is routed around: the bounds of the end element, or, for an
     * end on another edge or an element without bounds, the empty bounds at the anchor point;
     * in the coordinates that start at the offset (null for none). Null when there is neither.
     */
    public Bounds resolveBounds(Edge edge, DiagramElement end, Point anchor, Point offset) {
        Bounds bounds = end instanceof Edge ? null : getBounds(end);
        if (bounds == null && anchor != null) {
            bounds = new Bounds(anchor.getX(), anchor.getY(), 0, 0);
        }
        return offset == null ? bounds : translate(bounds, offset);
    }

    /** The bounds of the edge's source, in the coordinates that start at the offset. */
    public Bounds getSourceBounds(Edge edge, Point offset) {
        return translate(getBounds(edge.getSource()), offset);
    }

    /** The bounds of the edge's target, in the coordinates that start at the offset. */
    public Bounds getTargetBounds(Edge edge, Point offset) {
        return translate(getBounds(edge.getTarget()), offset);
    }

    /**
     * The points the edge runs through, in the coordinates that start at the offset: the centre of
     * its source, its way points, the centre of its target.
     */
    public List<Point> getRoutePoints(Edge edge, Point offset) {
        List<Point> points = new ArrayList<>();
        Bounds source = getSourceBounds(edge, offset);
        if (source != null) {
            points.add(new Point(source.getCenterX(), source.getCenterY()));
        }
        for (Point p : edge.getWaypoints()) {
            points.add(new Point(p.getX() - offset.getX(), p.getY() - offset.getY()));
        }
        Bounds target = getTargetBounds(edge, offset);
        if (target != null) {
            points.add(new Point(target.getCenterX(), target.getCenterY()));
        }
        return points;
    }

    private static Bounds translate(Bounds bounds, Point offset) {
        if (bounds == null) {
            return null;
        }
        return new Bounds(bounds.getX() - offset.getX(), bounds.getY() - offset.getY(), bounds.getWidth(),
                bounds.getHeight());
    }

    /**
     * Where the anchor puts the end of a line on the element: for a ratio anchor, the point at
     * that ratio of the element's size from the origin; else the centre of the element.
     */
    public Point anchorPoint(DiagramElement element, AnchorConstraint anchor, Point origin) {
        Bounds bounds = getBounds(element);
        if (bounds == null) {
            return origin;
        }
        if (anchor instanceof RatioAnchor) {
            RatioAnchor ratio = (RatioAnchor) anchor;
            return new Point(origin.getX() + ratio.getRatioX() * bounds.getWidth(),
                    origin.getY() + ratio.getRatioY() * bounds.getHeight());
        }
        return new Point(bounds.getCenterX(), bounds.getCenterY());
    }

    /**
     * The key of the element's bounds: the element itself when it is a diagram element, whose
     * position then depends on every element that owns it; null otherwise.
     */
    public Object getKey(Object element) {
        return element instanceof DiagramElement ? element : null;
    }

    /**
     * Whether the bounds of the element and those of the key depend on each other: the element
     * owns the key's element, directly or through others, so moving both would move the key twice.
     */
    public boolean conflicts(Object element, Object key) {
        if (!(element instanceof DiagramElement) || !(key instanceof DiagramElement) || element == key) {
            return false;
        }
        for (DiagramElement owner = ((DiagramElement) key).getOwningElement(); owner != null; owner = owner.getOwningElement()) {
            if (owner == element) {
                return true;
            }
        }
        return false;
    }

    /** The union of the bounds of all the elements, hidden ones too, or null when none has any. */
    public Bounds resolve(Collection<? extends DiagramElement> elements) {
        return resolve(elements, false);
    }
}
