package net.dalvavo.golf.model;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.geom2D.Line2D2;
import net.dalvavo.jmodel.PolyLinePresentation;

/**
 * The straight pieces a poly line is made of.
 */
public final class PolyLineSegments {
    private PolyLineSegments() {
    }

    /**
     * One segment for each pair of consecutive points of the line, in order; empty for a line of
     * fewer than two points.
     */
    public static List<Line2D2> getSegments(PolyLinePresentation line) {
        List<Line2D2> segments = new ArrayList<Line2D2>();
        List<net.dalvavo.golf.geom2D.Point2D2> points = line.getPoints();
        if (points == null) {
            return segments;
        }
        for (int i = 0; i + 1 < points.size(); i++) {
            Point2D2 start = points.get(i);
            Point2D2 end = points.get(i + 1);
            segments.add(new Line2D2(start.getX(), start.getY(), end.getX(), end.getY()));
        }
        return segments;
    }
}
