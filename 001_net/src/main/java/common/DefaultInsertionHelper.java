/*
 * Finds a binary relation for a new diagram node to be dropped onto and shows it as a highlighted
 * line on a feedback layer. A caller attaches the widget and the layer, calls one of the update
 * methods on each pointer move, then repaint to show or hide the highlight. The chosen relation
 * and the start-end flag are kept between calls and read back through the getters; reset clears
 * them.
 */
package common;

import java.util.List;

import app.menu.handlers.LineShape;
import app.menu.handlers.PinGeometry;

import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.widget.ModelWidget;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jcontrol.mode.FeedbackLayer;

/**
 * Finds the relation under the point among the relations of the new node's diagram and draws it
 * highlighted as a thick line over its points.
 */
public class DefaultInsertionHelper implements InsertionHelper {
    /**
     * Stays on the feedback layer between attach and detach and is only shown or hidden, never
     * recreated.
     */
    private final LineShape highlight = new LineShape();
    private ModelWidget canvas;
    private BinaryRelationPresentation target;
    /**
     * Whether the new node attaches at the relation's start end, as the first update was told.
     */
    private boolean attachStart;

    public DefaultInsertionHelper() {
        highlight.setLineStyle((byte) 11);
        highlight.setLineWidth(2);
        highlight.setFillStyle((byte) 0);
        // Hidden until repaint has a target relation.
        highlight.setVisible(false);
    }

    @Override
    public void reset() {
        target = null;
        attachStart = false;
        highlight.setVisible(false);
    }

    @Override
    public void attach(ModelWidget canvas) {
        this.canvas = canvas;
    }

    /** The widget the diagram is shown in, or null before one is attached. */
    public ModelWidget getCanvas() {
        return canvas;
    }

    @Override
    public void attach(FeedbackLayer layer) {
        // The highlight is drawn only while it is in the layer, so attach must come before repaint
        // shows anything.
        layer.add(highlight);
    }

    @Override
    public void detach(FeedbackLayer layer) {
        layer.remove(highlight);
    }

    @Override
    public void update(Point2D2 point, JomtPresentation newNode, boolean attachStart) {
        this.attachStart = attachStart;
        // The relation is searched again on every move, so a point off every relation clears the
        // target.
        this.target = findRelation(point, newNode);
    }

    @Override
    public void update(Point2D2 point, JomtPresentation newNode, JomtPresentation target) {
        this.attachStart = false;
        // The caller names the item directly; anything that is not a binary relation clears the
        // target, and the start flag is always false here.
        this.target = target instanceof BinaryRelationPresentation ? (BinaryRelationPresentation) target : null;
    }

    private static BinaryRelationPresentation findRelation(Point2D2 point, JomtPresentation newNode) {
        UMLDiagram diagram = newNode == null ? null : newNode.getDiagram();
        if (diagram == null || point == null) {
            return null;
        }
        // The first relation in the diagram's presentation order whose line has a segment under
        // the point wins, so overlapping relations resolve by that order.
        for (Presentation p : diagram.getPresentations()) {
            if (p instanceof BinaryRelationPresentation
                    && PinGeometry.findSegment(point, pointsOf((BinaryRelationPresentation) p)) >= 0) {
                return (BinaryRelationPresentation) p;
            }
        }
        return null;
    }

    private static Point2D2[] pointsOf(BinaryRelationPresentation relation) {
        List<Point2D2> points = relation.getPointList();
        return points.toArray(new Point2D2[0]);
    }

    @Override
    public void repaint() {
        if (target == null) {
            highlight.setVisible(false);
            return;
        }
        // The points are copied again on each repaint, so the highlight follows the relation's
        // current shape.
        highlight.setPoints(pointsOf(target));
        highlight.setVisible(true);
    }

    @Override
    public BinaryRelationPresentation getTargetRelation() {
        return target;
    }

    @Override
    public boolean getAttachStart() {
        return attachStart;
    }
}
