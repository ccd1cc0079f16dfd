/*
 * Tracks which relation the cursor is over and which of its two ends is nearer, and draws feedback
 * for it. A straight line or a Bézier curve traces the relation's path, and a small oval marks the
 * chosen end. Callers must call initFigures before anything else, because every update writes to
 * the figures it creates. attachTo adds the figures to an editor, and each cursor move calls
 * update followed by repaint. update takes the lowest-depth candidate relation among the selected
 * items, lets subclasses veto it through acceptsTarget, and then picks the nearer end. repaint
 * redraws only after a change has set repaintNeeded.
 */
package app.menu.handlers;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.widget.DiagramWidget;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jomt.jview.DiagramEditor;

public abstract class RelationPresenter {
    private DiagramWidget view;
    /**
     * Set when the relation or the chosen end changes, and cleared only by repaint once a view is
     * present.
     */
    private boolean repaintNeeded = true;
    private BinaryRelationPresentation relation = null;
    private BezierCurve curveFigure;
    private LineShape lineFigure;
    private OvalShape handleFigure;

    private static final byte LINE_STYLE = 11;
    private static final byte FILL_STYLE = 0;
    private static final int LINE_WIDTH = 2;
    private static final int HANDLE_SIZE = 10;
    /**
     * Two origin points that collapse the line figure when no straight relation is shown.
     */
    private static final Point2D2[] EMPTY_POINTS = new Point2D2[] { new Point2D2(), new Point2D2() };

    /**
     * True when the start end is the nearer one. It starts true and keeps its last value while no
     * relation is chosen.
     */
    private boolean startSelected = true;

    public void setView(DiagramWidget view) {
        this.view = view;
    }

    public BinaryRelationPresentation getRelation() {
        return relation;
    }

    public void setRelation(BinaryRelationPresentation relation) {
        // Compared by identity, so setting the same relation again neither re-lays the curve nor
        // asks for a repaint.
        if (this.relation != relation) {
            this.repaintNeeded = true;
            this.relation = relation;
            updateCurve(relation);
        }
    }

    /**
     * Centres the square handle on the chosen end; for example, an end at (100, 40) puts a 10 by
     * 10 box at (95, 35). Without a relation the handle shrinks to zero size, and its visibility
     * is left unchanged.
     */
    private void updateHandle(BinaryRelationPresentation shape, boolean isStartSelected) {
        if (shape != null) {
            handleFigure.setWidth(HANDLE_SIZE);
            handleFigure.setHeight(HANDLE_SIZE);
            Point2D2 p = isStartSelected ? startPoint(shape) : endPoint(shape);
            handleFigure.moveTo(p.getX() - HANDLE_SIZE / 2.0, p.getY() - HANDLE_SIZE / 2.0);
            handleFigure.setVisible(true);
        } else {
            handleFigure.setWidth(0);
            handleFigure.setHeight(0);
        }
    }

    public void initFigures() {
        lineFigure = new LineShape();
        lineFigure.setStyle(LINE_STYLE);
        lineFigure.setFillStyle(FILL_STYLE);
        lineFigure.setLineWidth(LINE_WIDTH);

        curveFigure = new BezierCurve();
        curveFigure.setStyle(LINE_STYLE);
        curveFigure.setFillStyle(FILL_STYLE);
        curveFigure.setLineWidth(LINE_WIDTH);

        handleFigure = new OvalShape();
        handleFigure.setStyle(LINE_STYLE);
        handleFigure.setFillStyle((byte) 11);
        handleFigure.setVisible(true);
        handleFigure.setWidth(0);
        handleFigure.setHeight(0);

        this.repaintNeeded = true;
    }

    /**
     * selectRelation must run first because updateEndpoint reads the relation that it sets.
     */
    public void update(Point2D2 point, JomtPresentation hoveredPresentation, List<?> selected) {
        selectRelation(point, hoveredPresentation, selected);
        updateEndpoint(point, hoveredPresentation, getRelation());
    }

    private void updateEndpoint(Point2D2 point, JomtPresentation hoveredPresentation,
            BinaryRelationPresentation shape) {
        if (shape == null) {
            updateHandle(shape, startSelected);
            return;
        }
        // Ties favour the start. For example, point (5, 0) with start (0, 0) and end (10, 0) gives
        // equal distances of 5, so the start is chosen.
        boolean isStartSelected = isCloserTo(shape, hoveredPresentation, point);
        if (startSelected != isStartSelected) {
            repaintNeeded = true;
        }
        startSelected = isStartSelected;
        updateHandle(shape, isStartSelected);
    }

    /**
     * Subclasses override this to force the end under certain conditions. Returning false selects
     * the end point.
     */
    protected boolean isCloserTo(BinaryRelationPresentation shape, JomtPresentation hoveredPresentation, Point2D2 point) {
        return isCloser(point, startPoint(shape), endPoint(shape));
    }

    private boolean isCloser(Point2D2 point, Point2D2 start, Point2D2 end) {
        return point.distance(start.getX(), start.getY()) <= point.distance(end.getX(), end.getY());
    }

    /**
     * Needs at least one point; with a single point the start and the end are the same.
     */
    private Point2D2 endPoint(BinaryRelationPresentation shape) {
        Point2D2[] points = pointsOf(shape);
        return points[points.length - 1];
    }

    private Point2D2 startPoint(BinaryRelationPresentation shape) {
        return pointsOf(shape)[0];
    }

    /**
     * The first pass collects the relation behind each selected LineShape. A curved relation
     * counts only through its BezierCurve item, so the straight item of the same relation does not
     * add it. The second pass drops every relation whose source or target presentation is itself
     * among the items.
     */
    private void selectRelation(Point2D2 point, JomtPresentation presentationUnderCursor, List<?> items) {
        List<BinaryRelationPresentation> relations = new ArrayList<BinaryRelationPresentation>();
        for (Object item : items) {
            if (item != null && item instanceof LineShape) {
                LineShape line = (LineShape) item;
                Object model = line.getModel();
                Presentation presentatin = null;
                if (model != null && model instanceof DiagramModelObject) {
                    presentatin = ((DiagramModelObject) model).getPresentation();
                }
                if (!(presentatin instanceof BinaryRelationPresentation)) {
                    continue;
                }
                if (((BinaryRelationPresentation) presentatin).isCurved()
                        && !(item instanceof BezierCurve)) {
                    continue;
                }
                if (presentationUnderCursor == null || presentationUnderCursor.getModelElement() == null) {
                    relations.add((BinaryRelationPresentation) presentatin);
                } else {
                    relations.add((BinaryRelationPresentation) presentatin);
                }
            }
        }

        List<BinaryRelationPresentation> removeList = new ArrayList<BinaryRelationPresentation>();
        for (Object item : items) {
            Presentation px = null;
            if (item instanceof DiagramItem) {
                DiagramModelObject m = (DiagramModelObject) ((DiagramItem) item).getModel();
                px = m.getPresentation();
            }
            if (px == null) {
                continue;
            }
            for (BinaryRelationPresentation r : relations) {
                if (px == r.getSourcePresentation() || px == r.getTargetPresentation()) {
                    removeList.add(r);
                }
            }
        }

        relations.removeAll(removeList);

        // Lowest depth first, and List.sort is stable, so relations of equal depth keep their item
        // order.
        relations.sort(Comparator.comparingInt(JomtPresentation::getDepth));

        if (!relations.isEmpty()) {
            BinaryRelationPresentation relation = relations.get(0);
            // The cursor presentation may be null here; the base check then accepts the relation
            // unless one of its ends is null.
            if (acceptsTarget(relation, presentationUnderCursor)) {
                setRelation(relation);
                return;
            }
        }
        // Also reached when there are no candidates or the veto refuses, which clears the
        // feedback.
        setRelation(null);
    }

    /**
     * A curved relation collapses the line and uses the first two points and the last two points
     * as the Bézier start, first control, second control and end. With exactly two points, p0 and
     * p1, this gives p0, p1, p0, p1. A straight relation draws its full polyline and zeroes the
     * curve.
     */
    private void updateCurve(BinaryRelationPresentation shape) {
        if (shape != null) {
            Point2D2[] points = pointsOf(shape);
            if (shape.isCurved()) {
                lineFigure.setPoints(EMPTY_POINTS);
                int n = points.length;
                curveFigure.setCurve(points[0].x, points[0].y, points[1].x, points[1].y,
                        points[n - 2].x, points[n - 2].y, points[n - 1].x, points[n - 1].y);
            } else {
                lineFigure.setPoints(points);
                curveFigure.setCurve(0, 0, 0, 0, 0, 0, 0, 0);
            }
        } else {
            lineFigure.setPoints(EMPTY_POINTS);
            curveFigure.setCurve(0, 0, 0, 0, 0, 0, 0, 0);
        }
    }

    public void repaint() {
        // When no view is set the flag stays true, so the pending redraw happens on the first
        // repaint after setView.
        if (repaintNeeded && view != null) {
            view.invalidate();
            view.repaint();
            repaintNeeded = false;
        }
    }

    /**
     * Prefers the adjusted points and otherwise copies the raw points into new Point2D2 objects.
     * The result is a new array on every call.
     */
    private Point2D2[] pointsOf(BinaryRelationPresentation shape) {
        List<Point2D2> rp = shape.getAdjustedPoints();
        if (rp == null) {
            rp = shape.getPoints().stream().map(Point2D2::new).collect(java.util.stream.Collectors.toList());
        }
        return rp.toArray(new Point2D2[0]);
    }

    public void attachTo(DiagramEditor view) {
        view.addShape(curveFigure);
        view.addShape(lineFigure);
        view.addShape(handleFigure);
    }

    public void detachFrom(DiagramEditor view) {
        view.removeShape(lineFigure);
        view.removeShape(curveFigure);
        view.removeShape(handleFigure);
    }

    public boolean isStartSelected() {
        return startSelected;
    }

    /**
     * Refuses a relation when the cursor presentation is its source or its target, compared by
     * identity; for example, hovering the edge's own source node returns false.
     */
    protected boolean acceptsTarget(BinaryRelationPresentation r,
            JomtPresentation presentationUnderCursor) {
        if ((r.getSourcePresentation() != presentationUnderCursor
                && r.getTargetPresentation() != presentationUnderCursor)) {
            return true;
        }
        return false;
    }
}
