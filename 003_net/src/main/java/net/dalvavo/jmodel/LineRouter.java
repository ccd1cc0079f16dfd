package net.dalvavo.jmodel;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.impl.PathPresentationImpl;

/**
 * Lays relation lines out.
 */
public final class LineRouter {

    private LineRouter() {
    }

    /**
     * Routes the line between the centres of its ends with horizontal and vertical segments only:
     * out of the source sideways, then up or down, then into the target sideways.
     */
    public static void routeRightAngle(BinaryRelationPresentation presentation) {
        GeomPoint source = centerOf(presentation.getSourcePresentation());
        GeomPoint target = centerOf(presentation.getTargetPresentation());
        if (source == null || target == null) {
            return;
        }
        List<Point2D2> points = new ArrayList<Point2D2>();
        points.add(source);
        if (source.x != target.x && source.y != target.y) {
            double middleX = (source.x + target.x) / 2;
            points.add(new GeomPoint(middleX, source.y));
            points.add(new GeomPoint(middleX, target.y));
        }
        points.add(target);
        ((PathPresentationImpl) presentation).setPoints(points);
    }

    private static GeomPoint centerOf(JomtPresentation end) {
        if (!(end instanceof RectPresentation)) {
            return null;
        }
        RectPresentation rect = (RectPresentation) end;
        return new GeomPoint(rect.getX() + rect.getWidth() / 2, rect.getY() + rect.getHeight() / 2);
    }
}
