package net.dalvavo.jomt.jutil;

import java.awt.geom.Point2D;
import java.util.Collections;
import java.util.List;

import net.dalvavo.dd.dc.Point;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.UMLDiagram;

/**
 * Finds the presentation of a diagram at a point (world coordinates) that elements can be placed
 * in: the front-most rectangle presentation containing the point that accepts them.
 */
public final class PresentationFinder {

    private PresentationFinder() {
    }

    /**
     * The rectangle presentation the elements (presentations or model elements) can be dropped
     * into at the point; null when there is none. The elements themselves are never the target.
     */
    public static RectPresentation findDropTarget(Diagram diagram, List<?> elements, Point2D point) {
        return (RectPresentation) PresentationUtil.findTargetPresentation(diagram, elements, toPoint(point),
                diagram instanceof UMLDiagram);
    }

    /** The presentation the owners' features can be moved to at the point; null when none. */
    public static RectPresentation findTarget(Diagram diagram, List<?> owners, Point2D point) {
        return findDropTarget(diagram, owners, point);
    }

    /** The presentation the moving presentations can be placed in at the point; null when none. */
    public static JomtPresentation find(UMLDiagram diagram, List<?> moving, Point2D point) {
        return findDropTarget(diagram, moving, point);
    }

    /** The front-most rectangle presentation at the point; null when there is none. */
    public static JomtPresentation findAt(Diagram diagram, Point2D point) {
        return findDropTarget(diagram, Collections.emptyList(), point);
    }

    private static Point toPoint(Point2D point) {
        return new Point(point.getX(), point.getY());
    }
}
