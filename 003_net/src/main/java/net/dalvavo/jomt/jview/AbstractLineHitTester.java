/*
 * Decides whether an edit mode can start at a mouse position by testing it against the path of the
 * first shape or polyline in the host's items. The path becomes a list of points, taken from a
 * shape's flattened outline or from a polyline's own points. The position is accepted when it lies
 * near a path segment and clear of the path ends and of visible node centres, or when it lies near
 * the link from a selected element to the closest point on the path. Subclasses can turn off the
 * node-centre check and must supply resolvePoint.
 */
package net.dalvavo.jomt.jview;

import app.ui.AdaptableNotifier;
import net.dalvavo.jomt.jutil.ElementFilter;
import app.ui.ModelType;
import app.ui.NodeElement;
import app.ui.PointedElement;
import app.ui.PolylineElement;
import app.ui.RectElement;
import app.ui.ShapeElement;

import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import net.dalvavo.golf.geom2D.Point2;
import net.dalvavo.golf.geom2D.Segment;

/**
 * Edit mode that accepts a point close to the path of a line or shape:
 * - a point near a path segment, away from the path ends and from visible nodes
 * - a point near the link from a selected element to its closest path point
 */
public abstract class AbstractLineHitTester extends EditMode {
    /**
     * Distance, in mouse coordinate units, used as the threshold by every test that canEnter runs.
     */
    protected static final double TOLERANCE = 15;

    public AbstractLineHitTester(AdaptableNotifier host) {
        super(host);
    }

    @Override
    protected boolean canEnter(net.dalvavo.dd.dc.Point mouse, boolean editable) {
        Point2 point = new Point2(mouse);
        List<Point2> pathPoints = findPathPoints();
        // An empty list means no usable shape or polyline was found, and it also protects
        // clearOfNodes, which reads the first and last points without checking.
        if (pathPoints.isEmpty()) return false;

        // The path test needs both conditions; the link test for selected elements is a separate
        // route that can accept a point even when it is close to a node.
        boolean nearPath = nearSegment(point, pathPoints, TOLERANCE) && clearOfNodes(point, pathPoints, TOLERANCE);
        return nearPath || touchesAnySegment(point, pathPoints, TOLERANCE);
    }

    private List<Point2> findPathPoints() {
        PolylineElement node = findPathNode();
        if (node instanceof ShapeElement shape) {
            return shapePathPoints(shape);
        } else if (node instanceof PolylineElement) {
            return polyPoints(node);
        }
        return Collections.emptyList();
    }

    /**
     * A shape is preferred over a plain polyline even if the polyline comes first in the list.
     * Returning a shape here means ShapeElement is a PolylineElement.
     */
    private PolylineElement findPathNode() {
        AdaptableNotifier host = getDragImage();
        // A host that is not a ModelType, including a null host, gives null, and findPathPoints
        // turns that into an empty list.
        if (host instanceof ModelType modelHost) {
            final List<ModelType> list = modelHost.getItems();
            Optional<ShapeElement> shape = ElementFilter.ofType(list, ShapeElement.class).findFirst();
            if (shape.isPresent()) {
                return shape.get();
            }
            Optional<PolylineElement> node = ElementFilter.ofType(list, PolylineElement.class).findFirst();
            if (node.isPresent()) {
                return node.get();
            }
        }
        return null;
    }

    private List<Point2> shapePathPoints(ShapeElement shape) {
        // Flatness used when flattening the curves of the shape
        final double f1 = Math.max(5.0, 5.0);
        // Both bounds are fixed, so the flatness always works out to 5: max(5, 5) is 5, and min(5,
        // 10) is 5.
        double flatness = Math.min(f1, 10);

        final Shape shapeToCheck = shape.getShape();
        final PathIterator it = shapeToCheck.getPathIterator(null, flatness);
        final double[] coordinates = new double[6];

        final List<Point2> points = new ArrayList<>();
        while (!it.isDone()) {
            switch (it.currentSegment(coordinates)) {
                case PathIterator.SEG_MOVETO:
                case PathIterator.SEG_LINETO:
                    points.add(new Point2(coordinates[0], coordinates[1]));
                    break;
                // With a flattening iterator, the only other segment type is SEG_CLOSE, which
                // carries no coordinates, so a closed outline does not repeat its first point.
                default:
            }
            it.next();
        }
        if (points.isEmpty()) return Collections.emptyList();

        return points;
    }

    private List<Point2> polyPoints(PolylineElement polyline) {
        final Point2[] polyPoints = polyline.getPoints();
        // Arrays.asList gives a view over the element's array, so the points are not copied.
        return polyPoints != null && polyPoints.length > 0 ? Arrays.asList(polyPoints) : Collections.emptyList();
    }

    protected boolean nearSegment(Point2 point, List<Point2> pathPoints, double threshold) {
        // A path with fewer than two points gives no segments, so the result is false.
        for (int i = 0; i < pathPoints.size() - 1; i++) {
            Point2 p1 = pathPoints.get(i);
            Point2 p2 = pathPoints.get(i + 1);

            if (new Segment(p1, p2).ptSegDist(point.getX(), point.getY()) <= threshold) {
                return true;
            }
        }
        return false;
    }

    protected boolean clearOfNodes(Point2 point, List<Point2> pathPoints, double threshold) {
        // The tests compare squared distances so that no square root is needed. For example, with
        // a threshold of 15 the limit is 225, and a point 10 units from the start (100 < 225) is
        // rejected.
        final double thresholdSq = threshold * threshold;

        // Check against path endpoints
        final Point2 pathStart = pathPoints.get(0);
        // The comparison is strict, so a point exactly at the threshold distance from an end
        // counts as clear.
        if (point.distanceSq(pathStart) < thresholdSq) {
            return false;
        }
        final Point2 pathEnd = pathPoints.get(pathPoints.size() - 1);
        if (point.distanceSq(pathEnd) < thresholdSq) {
            return false;
        }

        if (isNodeAvoidanceEnabled()) {
            final AdaptableNotifier host = getDragImage();
            if (host instanceof ModelType modelHost) {
                for (final ModelType elem : modelHost.getElements()) {
                    // Invisible elements, and elements that are neither nodes nor rectangles,
                    // never block a point.
                    if (!elem.isVisible()) continue;

                    Point2 center;
                    if (elem instanceof NodeElement node) {
                        center = new Point2(
                                node.getX() + node.getWidth() / 2.0,
                                node.getY() + node.getHeight() / 2.0);
                    } else if (elem instanceof RectElement rect) {
                        center = new Point2(
                                rect.getX() + rect.getWidth() / 2.0,
                                rect.getY() + rect.getHeight() / 2.0);
                    } else {
                        continue;
                    }

                    // Skip checks for end points
                    if (center.equals(pathStart) || center.equals(pathEnd)) {
                        continue;
                    }
                    if (point.distanceSq(center) < thresholdSq) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Subclasses can return false to skip the node-centre test; the path-end tests still apply.
     */
    protected boolean isNodeAvoidanceEnabled() {
        return true;
    }

    protected boolean touchesAnySegment(Point2 point, List<Point2> pathPoints, double threshold) {
        // Each selected item must be a PointedElement, because the cast throws for any other type.
        for (ModelType element : getSelectedItems().getItems()) {
            final PointedElement pe = (PointedElement) element;
            final Segment nearestSegment = nearestSegment(pathPoints, pe.getPosition());
            // This happens only when the path has fewer than two points.
            if (nearestSegment == null) continue;

            // Get the nearest point in the segment
            final Point2 nearestPoint = closestPoint(nearestSegment, pe.getPosition());
            // The link runs from the element's position to its projection on the nearest segment,
            // and the mouse must lie within the threshold of that link.
            if (new Segment(pe.getPosition(), nearestPoint)
                    .ptSegDist(point.getX(), point.getY()) <= threshold) {

                // Both segment ends must be farther than the threshold
                if (pe.distanceTo(nearestSegment.getX1(), nearestSegment.getY1()) >= threshold
                        && pe.distanceTo(nearestSegment.getX2(), nearestSegment.getY2()) >= threshold) {

                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Segments are ranked by ptSegDist of the position. The strict < keeps the earliest of equal
     * distances. Returns null when there are fewer than two points.
     */
    protected Segment nearestSegment(List<Point2> pathPoints, Point2 position) {
        double minSegmentDistance = Double.POSITIVE_INFINITY;
        Segment nearestSegment = null;
        for (int i = 0; i < pathPoints.size() - 1; i++) {
            final Segment segment = new Segment(
                    pathPoints.get(i), pathPoints.get(i + 1));
            final double dist = segment.ptSegDist(position.getX(), position.getY());
            // The strict comparison keeps the earliest segment when two segments are equally
            // close.
            if (dist < minSegmentDistance) {
                minSegmentDistance = dist;
                nearestSegment = segment;
            }
        }
        return nearestSegment;
    }

    /**
     * Example: for the segment from (0,0) to (10,0) and p = (4,3), the unit direction is (1,0) and
     * d = 4, which lies inside [0, 10], so the result is (4,0). For p = (-2,1), d = -2, so the
     * result is the start, (0,0).
     */
    private Point2 closestPoint(Segment segment, Point2 p) {
        // Projects p onto the segment, clamped to its start and end
        final Point2 p3 = new Point2(
                p.getX() - segment.getX1(), p.getY() - segment.getY1());
        final Point2 p2 = new Point2(
                segment.getX2() - segment.getX1(), segment.getY2() - segment
                        .getY1());
        // For a zero-length segment the length is 0, so both components become NaN, both
        // comparisons below are false, and the result has NaN coordinates.
        final Point2 p4 = normalize(p2);
        final double d = dot(p4, p3);
        if (d < 0) {
            return new Point2(segment.getX1(), segment.getY1());
        } else if (d > p2.distance(0, 0)) {
            return new Point2(segment.getX2(), segment.getY2());
        } else {
            return new Point2(
                    segment.getX1() + d * p4.getX(), segment.getY1() + d
                    * p4.getY());
        }
    }

    private Point2 normalize(Point2 p) {
        final double n = Math.sqrt(Math.pow(p.getX(), 2.0)
                + Math.pow(p.getY(), 2.0));
        return new Point2(p.getX() / n, p.getY() / n);
    }

    private double dot(Point2 p1, Point2 p2) {
        return p1.getX() * p2.getX() + p1.getY() * p2.getY();
    }

    @Override
    protected boolean accepts(ModelType item) {
        // Only polylines, including shapes, are accepted as targets of this mode.
        return item instanceof PolylineElement;
    }

    protected abstract Point2 resolvePoint(ModelType element,
                                           PointedElement pe, Point2 position);
}
