/*
 * Adds a cubic Bézier preview to a relation-editing mode when the relation being dragged is a
 * curve. createHelperShape builds the inherited helper shapes, restyles the first one and appends
 * a curve chosen by pointIndex and the relation's point count. On each drag step updateHelper
 * moves the target and, for a BezierCurve, rebuilds its control points from the pointer plus
 * offsetX/offsetY. fillPoints cuts the dragged points down to inner control points for the
 * command. All steps read inherited state: relation, helperShapes, pointIndex, segmentIndex,
 * currentPoint and the offsets, so pointIndex must be set before createHelperShape runs.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.BezierCurve;
import app.menu.handlers.LineShape;

import java.util.Arrays;

import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jomt.jcontrol.ModRelationPntsCommand;

public class NormalCurveRelationMode extends NormalRelationMode {
    @Override
    protected void createHelperShape(Point2D2[] pnts, int endArea) {
        // Only curved relations get the extra styling and curve; a straight relation just gets the
        // inherited helpers.
        if (relation.isCurve()) {
            super.createHelperShape(pnts, endArea);

            // The cast expects super.createHelperShape to leave a LineShape at index 0 and throws
            // otherwise; the Bézier is appended after it.
            LineShape link = (LineShape) helperShapes.get(0);
            link.setLineWidth(5);
            link.setLineStyle((byte) 1);
            addDefaultCurves();
        } else {
            super.createHelperShape(pnts, endArea);
        }
    }

    /**
     * Appends a LineShape built from pnts to helperShapes; endArea is not read.
     */
    private void addCurve(Point2D2[] pnts, int endArea) {
        LineShape child = new LineShape();
        child.setPoints(pnts);
        helperShapes.add(child);
    }

    @Override
    protected void updateHelper(double x1, double y1, Object target) {
        // The first test excludes BezierCurve, so plain line shapes are only moved while curves
        // are moved and then reshaped; any other target is ignored.
        if ((target instanceof LineShape) && !(target instanceof BezierCurve)) {
            moveHelperShape(x1, y1, target);
        } else if (target instanceof BezierCurve) {
            moveHelperShape(x1, y1, target);
            updateCurveShape(x1, y1, target);
        }
    }

    @Override
    protected void moveHelperShape(double x1, double y1, Object target) {
        super.moveHelperShape(x1, y1, target);
    }

    @Override
    protected void fillPoints(BinaryRelationPresentation p, Point2D2[] points, ModRelationPntsCommand command) {
        Point2D2 selectedPoint = null;
        Point2D2[] points2 = null;
        // Only inner points are kept. With 3 points that is the middle one; with 4 or more it is
        // the second and the second-to-last (e.g. 5 points give indices 1 and 3). With fewer than
        // 3 the list is empty, and endpoints never reach the command.
        if (points.length == 3) {
            points2 = new Point2D2[] {
                points[1]
            };
        } else if (points.length > 3) {
            points2 = new Point2D2[] {
                points[1], points[points.length - 2]
            };
        } else {
            points2 = new Point2D2[0];
        }
        command.setPoints(Arrays.asList(points2));
    }


    private void updateCurveShape(double x1, double y1, Object target) {
        BezierCurve mLine = (BezierCurve)target;

        Point2D2 movablePoint = null;
        // Fixed control points come from the relation's stored points and not from the target
        // shape, so only the grabbed point follows the pointer.
        final Point2D2[] presentationPoints = relation.getAllPoints().toArray(new Point2D2[0]);
        if (pointIndex == 1) {
            // Three points have a single inner point, so the pointer position feeds both Bézier
            // control points.
            if (presentationPoints.length == 3) {
                mLine.setCurve(presentationPoints[0].x, presentationPoints[0].y,
                    x1 + offsetX, y1 + offsetY,
                    x1 + offsetX, y1 + offsetY,
                    presentationPoints[presentationPoints.length - 1].x, presentationPoints[presentationPoints.length - 1].y);
            } else {
                mLine.setCurve(presentationPoints[0].x, presentationPoints[0].y,
                    x1 + offsetX, y1 + offsetY,
                    presentationPoints[presentationPoints.length - 2].x, presentationPoints[presentationPoints.length - 2].y,
                    presentationPoints[presentationPoints.length - 1].x, presentationPoints[presentationPoints.length - 1].y);
            }
        } else if (pointIndex == 2 && presentationPoints.length >= 4) {
            // Moving the second inner point needs at least 4 points; the first control point stays
            // at the stored points[1].
            mLine.setCurve(presentationPoints[0].x, presentationPoints[0].y,
                presentationPoints[1].x, presentationPoints[1].y,
                x1 + offsetX, y1 + offsetY,
                presentationPoints[presentationPoints.length - 1].x, presentationPoints[presentationPoints.length - 1].y);

        } else {
            Point2D2[] pts = relation.getAllPoints().toArray(new Point2D2[0]);
            // Endpoint drags use x1/y1 without the grab offset. Index 0 moves the start and index
            // 2 or 3 moves the end; for example, 3 points with pointIndex 2 take the second
            // branch. Other index combinations leave the curve as it was.
            if (pointIndex == 0 && segmentIndex == -1) {
                mLine.setCurve(x1, y1,
                    pts[1].x, pts[1].y,
                    pts[pts.length - 2].x, pts[pts.length - 2].y,
                    pts[pts.length - 1].x, pts[pts.length - 1].y);
            } else if ((pointIndex == 2 || pointIndex == 3) && segmentIndex == -1) {
                mLine.setCurve(pts[0].x, pts[0].y,
                    pts[1].x, pts[1].y,
                    pts[pts.length - 2].x, pts[pts.length - 2].y,
                    x1, y1);
            }
        }
    }

    private void addDefaultCurves() {
        final Point2D2[] presentationPoints = relation.getAllPoints().toArray(new Point2D2[0]);
        // Grabbing the start, or the last point of a 3- or 4-point relation, shows the curve
        // through the unchanged stored points.
        if (pointIndex == 0
            || (presentationPoints.length == 4 && pointIndex == 3)
            || (presentationPoints.length == 3 && pointIndex == 2)) {
            final BezierCurve cb =
                new BezierCurve(presentationPoints[0].x, presentationPoints[0].y,
                    presentationPoints[1].x, presentationPoints[1].y,
                    presentationPoints[presentationPoints.length - 2].x, presentationPoints[presentationPoints.length - 2].y,
                    presentationPoints[presentationPoints.length - 1].x, presentationPoints[presentationPoints.length - 1].y);
            helperShapes.add(cb);
        } else if (pointIndex == 1) { //直線の始点付近を移動
            // As in updateCurveShape, a 3-point relation puts both control points at the grabbed
            // position, currentPoint plus the offset.
            if (presentationPoints.length == 3) {
            final BezierCurve cb =
                createCurve(new Point2D2[] {
                    new Point2D2(presentationPoints[0]),
                    new Point2D2(currentPoint.x + offsetX, currentPoint.y + offsetY),
                    new Point2D2(currentPoint.x + offsetX, currentPoint.y + offsetY),
                    new Point2D2(presentationPoints[presentationPoints.length - 1])
                });
            helperShapes.add(cb);
             } else {
                final BezierCurve cb =
                    createCurve(new Point2D2[] {
                        new Point2D2(presentationPoints[0]),
                        new Point2D2(currentPoint.x + offsetX, currentPoint.y + offsetY),
                        new Point2D2(presentationPoints[presentationPoints.length - 2]),
                        new Point2D2(presentationPoints[presentationPoints.length - 1])
                    });
                helperShapes.add(cb);
             }
        } else if (pointIndex == 2) {
            if (presentationPoints.length == 3 ) {
                final BezierCurve cb =
                    createCurve(new Point2D2[] {
                        new Point2D2(presentationPoints[0]),
                        new Point2D2(currentPoint.x + offsetX, currentPoint.y + offsetY),
                        new Point2D2(currentPoint.x + offsetX, currentPoint.y + offsetY),
                        new Point2D2(presentationPoints[presentationPoints.length - 1])
                    });
                helperShapes.add(cb);
            } else {
                // With 4 or more points the first control point stays at points[1] and only the
                // second follows the pointer.
                final BezierCurve cb =
                    createCurve(new Point2D2[] {
                        new Point2D2(presentationPoints[0]),
                        new Point2D2(presentationPoints[1]),
                        new Point2D2(currentPoint.x + offsetX, currentPoint.y + offsetY),
                        new Point2D2(presentationPoints[presentationPoints.length - 1])
                    });
                helperShapes.add(cb);
            }
        }
    }

    /**
     * Reads exactly four points in this order: start, first control, second control, end.
     */
    private BezierCurve createCurve(Point2D2[] points) {
        BezierCurve result =
            new BezierCurve(points[0].x, points[0].y,
                points[1].x, points[1].y,
                points[2].x, points[2].y,
                points[3].x, points[3].y);
        result.setLock((byte) 3); /*制御値もlockしておく*/
        return result;
    }

    /**
     * Edits a clone so r is left as it was. pointIndex 1 replaces the first stored point and 2 the
     * second; any other index copies the points unchanged. The result is the clone's getAllPoints.
     */
    private Point2D2[] withPointMoved(double x1, double y1, BinaryRelationPresentation r) {
        BinaryRelationPresentation newR = r.clone();
        Point2D2[] pnts = newR.getPoints().toArray(new Point2D2[0]);
        if (pointIndex == 1) { //直線の始点付近を移動
            pnts[0] = new Point2D2(x1, y1);
        } else if (pointIndex == 2) {
            pnts[1] = new Point2D2(x1, y1);
        }

        // Clearing and refilling writes the edited array back into the clone's own point list, so
        // the following getAllPoints call sees it.
        newR.getPoints().clear();
        newR.getPoints().addAll(Arrays.asList(pnts));
        return newR.getAllPoints().toArray(new Point2D2[0]);
    }
}
