package net.dalvavo.jmodel;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.dd.di.Edge;
import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.notation.Curve;
import net.dalvavo.notation.LineConstraint;
import net.dalvavo.notation.RightAngleCurve;
import net.dalvavo.notation.RightAngleLine;

import org.eclipse.emf.ecore.EObject;

/**
 * The geometry of lines between diagram elements: which elements move with one, where a line
 * meets the area of its end (as a share of the area's width and height), and the right-angled
 * routes of routed lines.
 */
public final class ElementSets {
    /** How far apart two coordinates may be and still count as equal. */
    private static final double EPSILON = 0.5;

    private ElementSets() {
    }

    // ----------------------------------------------------------------- related elements

    /**
     * The element, the elements nested in it, and the lines that end at any of these; empty for
     * no element.
     */
    public static Set<DiagramElement> getRelatedElements(DiagramElement element) {
        Set<DiagramElement> related = new LinkedHashSet<DiagramElement>();
        if (element == null) {
            return related;
        }
        related.add(element);
        for (Iterator<EObject> it = element.eAllContents(); it.hasNext();) {
            EObject nested = it.next();
            if (nested instanceof DiagramElement) {
                related.add((DiagramElement) nested);
            }
        }
        EObject root = element;
        while (root.eContainer() != null) {
            root = root.eContainer();
        }
        Set<DiagramElement> ends = new LinkedHashSet<DiagramElement>(related);
        for (Iterator<EObject> it = root.eAllContents(); it.hasNext();) {
            EObject object = it.next();
            if (object instanceof DiagramElement && endsAt(object, ends)) {
                related.add((DiagramElement) object);
            }
        }
        return related;
    }

    /** The same as getRelatedElements. */
    public static Set<DiagramElement> collectRelated(DiagramElement element) {
        return getRelatedElements(element);
    }

    private static boolean endsAt(EObject line, Set<DiagramElement> ends) {
        if (line instanceof Edge) {
            Edge edge = (Edge) line;
            return ends.contains(edge.getSource()) || ends.contains(edge.getTarget());
        }
        if (line instanceof BinaryRelationPresentation) {
            BinaryRelationPresentation relation = (BinaryRelationPresentation) line;
            return ends.contains(relation.getSource()) || ends.contains(relation.getTarget());
        }
        return false;
    }

    // ----------------------------------------------------------------- ends of lines

    /** Where the point lies across the area: 0 at its left side, 1 at its right side. */
    public static double getAnchorX(Rectangle2D area, Point2D point) {
        return area.getWidth() == 0 ? 0.5 : (point.getX() - area.getMinX()) / area.getWidth();
    }

    /** Where the point lies down the area: 0 at its top, 1 at its bottom. */
    public static double getAnchorY(Rectangle2D area, Point2D point) {
        return area.getHeight() == 0 ? 0.5 : (point.getY() - area.getMinY()) / area.getHeight();
    }

    /** The same as getAnchorX. */
    public static double getRateX(Rectangle2D area, Point2D point) {
        return getAnchorX(area, point);
    }

    /** The same as getAnchorY. */
    public static double getRateY(Rectangle2D area, Point2D point) {
        return getAnchorY(area, point);
    }

    /**
     * Moves the ends of the line to where its ratios put them on the areas of its ends; the bend
     * points stay.
     */
    public static void refresh(BinaryRelationPresentation relation) {
        Area source = relation.getSourceArea();
        Area target = relation.getTargetArea();
        List<Point2D2> points = new ArrayList<Point2D2>(relation.getPoints());
        if (source == null || target == null || points.size() < 2) {
            return;
        }
        points.set(0, new GeomPoint(source.getMinX() + relation.getSourceRateX() * source.getWidth(),
                source.getMinY() + relation.getSourceRateY() * source.getHeight()));
        points.set(points.size() - 1, new GeomPoint(target.getMinX() + relation.getTargetRateX() * target.getWidth(),
                target.getMinY() + relation.getTargetRateY() * target.getHeight()));
        relation.setPoints(points);
    }

    // ----------------------------------------------------------------- segments

    /** True when the two points lie on one vertical line. */
    public static boolean isVertical(Point2D p1, Point2D p2) {
        return Math.abs(p1.getX() - p2.getX()) < EPSILON;
    }

    /** The same as isVertical: the segment between the points is vertical. */
    public static boolean isVerticalSegment(Point2D p1, Point2D p2) {
        return isVertical(p1, p2);
    }

    /**
     * The points of the line without repeated points and without points in the middle of a
     * straight run, the ends always kept.
     */
    public static List<Point2D2> normalizePoints(BinaryRelationPresentation relation, Point2D2[] points) {
        List<Point2D2> result = new ArrayList<Point2D2>();
        for (Point2D2 point : points) {
            if (point == null) {
                continue;
            }
            if (!result.isEmpty() && same(result.get(result.size() - 1), point)) {
                continue;
            }
            while (result.size() >= 2 && inLine(result.get(result.size() - 2), result.get(result.size() - 1), point)) {
                result.remove(result.size() - 1);
            }
            result.add(point);
        }
        return result;
    }

    private static boolean same(Point2D a, Point2D b) {
        return Math.abs(a.getX() - b.getX()) < EPSILON && Math.abs(a.getY() - b.getY()) < EPSILON;
    }

    private static boolean inLine(Point2D a, Point2D b, Point2D c) {
        return (isVertical(a, b) && isVertical(b, c))
                || (Math.abs(a.getY() - b.getY()) < EPSILON && Math.abs(b.getY() - c.getY()) < EPSILON);
    }

    // ----------------------------------------------------------------- kinds of lines

    /** True for the lines drawn with right angles that are routed around their ends. */
    public static boolean isRouted(LineConstraint constraint) {
        return constraint instanceof RightAngleLine || constraint instanceof RightAngleCurve;
    }

    /** True for plain straight lines: neither curved nor right-angled. */
    public static boolean isStraightLine(LineConstraint constraint) {
        return !(constraint instanceof Curve) && !isRouted(constraint);
    }

    // ----------------------------------------------------------------- right-angled routes

    /**
     * The bend points of a right-angled route from the first to the last of the points, through
     * the points between them. When only the two ends are given, the route passes through the
     * points of between (the points the line is to keep). Each pair of consecutive points that are
     * not in line gets a corner, and the route leaves the source and enters the target away from
     * their areas.
     */
    public static List<Point2D2> route(Area source, Area target, List<Point2D2> points, List<?> between) {
        List<Point2D> through = new ArrayList<Point2D>(points);
        List<Point2D2> result = new ArrayList<Point2D2>();
        for (Point2D point : computeRoute(source, target, through, between)) {
            result.add(new GeomPoint(point));
        }
        return result;
    }

    /** The same route as route, for points given as Point2D2. */
    public static List<Point2D2> computePoints(Area source, Area target, List<Point2D2> points, List<?> between) {
        List<Point2D> through = new ArrayList<Point2D>(points);
        List<Point2D2> result = new ArrayList<Point2D2>();
        for (Point2D point : computeRoute(source, target, through, between)) {
            result.add(new Point2D2(point));
        }
        return result;
    }

    private static List<Point2D> computeRoute(Area source, Area target, List<Point2D> points, List<?> between) {
        List<Point2D> path = new ArrayList<Point2D>();
        Point2D start = points.isEmpty() ? centre(source) : points.get(0);
        Point2D end = points.size() < 2 ? centre(target) : points.get(points.size() - 1);
        path.add(start);
        if (points.size() > 2) {
            path.addAll(points.subList(1, points.size() - 1));
        } else if (between != null) {
            for (Object point : between) {
                if (point instanceof Point2D) {
                    path.add((Point2D) point);
                }
            }
        }
        path.add(end);

        List<Point2D> bends = new ArrayList<Point2D>();
        for (int i = 0; i + 1 < path.size(); i++) {
            Point2D a = path.get(i);
            Point2D b = path.get(i + 1);
            if (i > 0) {
                bends.add(a);
            }
            if (!isVertical(a, b) && Math.abs(a.getY() - b.getY()) >= EPSILON) {
                bends.add(corner(a, b, i == 0 ? source : null));
            }
        }
        return bends;
    }

    /**
     * The corner between a and b: below or above a when the segment must leave the area a lies
     * in vertically, else beside a.
     */
    private static Point2D corner(Point2D a, Point2D b, Area from) {
        if (from != null && b.getX() >= from.getMinX() && b.getX() <= from.getMaxX()) {
            return new Point2D2(a.getX(), b.getY());
        }
        return new Point2D2(b.getX(), a.getY());
    }

    private static Point2D centre(Area area) {
        return new Point2D2(area.getCenterX(), area.getCenterY());
    }
}
