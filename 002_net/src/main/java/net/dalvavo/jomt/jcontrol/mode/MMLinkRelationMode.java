/*
 * Lets the user drag the endpoints, bend points or segments of a mind-map link edge, and turns the
 * drag into an edge-edit command. mousePressed records the press point and finds the hit index on
 * the edge. If that point may be edited, beginDrag builds line or curve drag handles on the
 * feedback layer. mouseDragged moves those handles with the cursor, using EdgeGeometry routes as
 * the preview. mouseReleased reads the handles in finishDrag and dispatches a
 * ModMMLinkEdgePntsCommand, either as a plain point edit or as a reconnection to the topic under
 * the cursor; clear then resets the per-drag state.
 */
package net.dalvavo.jomt.jcontrol.mode;

import common.CurveHandle;
import common.EdgeGeometry;
import common.ExtraHandle;
import common.Feedback;
import common.Handle;
import common.LineHandle;
import net.dalvavo.jomt.jutil.PathUtil;
import app.ui.property.PointUtil;
import net.dalvavo.golf.widget.Selections;
import app.ui.property.DiagramElementResolver;
import app.ui.property.HitResult;
import app.mindmap.ui.TopicShapeElement;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import net.dalvavo.dd.dc.DCFactory;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.dd.dc.Point;
import net.dalvavo.jmodel.EdgeHitTester;
import net.dalvavo.jomt.jcontrol.ModMMLinkEdgePntsCommand;
import net.dalvavo.notation.RatioAnchor;
import net.dalvavo.notation.mindmap.MMLinkEdge;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MMLinkRelationMode extends RelationStrategy {

    private static final Logger logger = LoggerFactory.getLogger(MMLinkRelationMode.class);

    /**
     * Edge being dragged. beginDrag resolves it from activeElement, and mouseReleased calls
     * finishDrag only while it is non-null.
     */
    protected MMLinkEdge targetEdge = null;
    /**
     * Feedback handles for the current drag. finishDrag decides the kind of edit from the first
     * entry alone, and clear empties the list.
     */
    protected List<Handle> dragHandles = new ArrayList<Handle>();
    /**
     * beginDrag empties this list before showExtraHandles walks it, and clear empties it too, so
     * it only holds handles added between those calls.
     */
    private List<ExtraHandle> extraHandles = new ArrayList<ExtraHandle>();
    protected ExtraHandle activeHandle = null;

    protected void initHandles(Point[] pts, int n) {
        createDragHandles();
    }

    /**
     * CurveHandle instances go to moveCurveHandle and other Handle instances go to moveLineHandle.
     * Any other object is ignored.
     */
    protected void moveHandle(double x, double y, Object point) {
        if (!(point instanceof Handle) || point instanceof CurveHandle) {
            if (point instanceof CurveHandle) {
                moveCurveHandle(x, y, point);
            }
            return;
        }
        moveLineHandle(x, y, point);
    }

    /**
     * For index 1 the preview segment runs from the first point of the rerouted edge to the
     * cursor; for index 2 it runs from the last routed point. For other indices the handle keeps
     * its points and only its style is refreshed.
     */
    protected void moveLineHandle(double x, double y, Object point) {
        Handle h = (Handle) point;
        Point[] pts = h.getPoints();
        Object ed = DiagramElementResolver.resolve(activeElement);
        if (ed instanceof MMLinkEdge) {
            MMLinkEdge edge = (MMLinkEdge) ed;
            // The route is recomputed for every mouse event, with the cursor as the moved point
            // and getPointRole naming which end it is.
            Point[] edgePnts = computePoints(x, y, edge);
            if (pointIndex == 1) {
                pts[0].x = edgePnts[0].x;
                pts[0].y = edgePnts[0].y;
                pts[1].x = x;
                pts[1].y = y;
            } else if (pointIndex == 2) {
                pts[0].x = edgePnts[edgePnts.length - 1].x;
                pts[0].y = edgePnts[edgePnts.length - 1].y;
                pts[1].x = x;
                pts[1].y = y;
            }
        }
        h.setPoints(pts);
        // The style is chosen from whether PathUtil reports the preview points as degenerate.
        // computeNewPoints uses the same test to drop a bend point.
        if (PathUtil.isDegenerate(pts)) {
            h.setStyle((byte) 4);
        } else {
            h.setStyle((byte) 3);
        }
    }

    /**
     * Sends only the endpoint role and a one-point array holding the mouse-up position. The routed
     * points passed in are not copied into the command.
     */
    protected void fillEdgeCommand(MMLinkEdge edge, Point[] pnts,
            ModMMLinkEdgePntsCommand cmd) {
        if (edge instanceof MMLinkEdge) {
            cmd.setEndpoint(getPointRole());
            cmd.setPoints(new Point[] { new Point(upPoint) });
        }
    }

    /**
     * Rebuilds the four curve control points from the cursor. Index 1 puts the cursor in the
     * second control slot and index 2 in the third; the outer points come from the rerouted edge.
     */
    private void moveCurveHandle(double x, double y, Object point) {
        CurveHandle h = (CurveHandle) point;
        MMLinkEdge edge = null;
        Point[] pnts = null;
        if (targetEdge instanceof MMLinkEdge) {
            edge = targetEdge;
            pnts = computePoints(x, y, edge);
        } else {
            pnts = PointUtil.toArray(targetEdge.getPoints());
        }
        if (pointIndex == 1) {
            h.setCurve(pnts[0].x, pnts[0].y, x, y,
                    pnts[pnts.length - 2].x, pnts[pnts.length - 2].y,
                    pnts[pnts.length - 1].x, pnts[pnts.length - 1].y);
        } else if (pointIndex == 2) {
            h.setCurve(pnts[0].x, pnts[0].y, pnts[1].x, pnts[1].y, x, y,
                    pnts[pnts.length - 1].x, pnts[pnts.length - 1].y);
        } else {
            // Indices 0 and 3 take the edge's stored points and move only the first or the last
            // control point. This happens only when no segment was hit (segmentIndex is -1).
            Point[] curvePnts = PointUtil.toArray(targetEdge.getPoints());
            if (pointIndex == 0 && segmentIndex == -1) {
                h.setCurve(x, y, curvePnts[1].x, curvePnts[1].y,
                        curvePnts[curvePnts.length - 2].x, curvePnts[curvePnts.length - 2].y,
                        curvePnts[curvePnts.length - 1].x, curvePnts[curvePnts.length - 1].y);
            } else if (pointIndex == 3 && segmentIndex == -1) {
                h.setCurve(curvePnts[0].x, curvePnts[0].y, curvePnts[1].x, curvePnts[1].y,
                        curvePnts[curvePnts.length - 2].x, curvePnts[curvePnts.length - 2].y,
                        x, y);
            }
        }
    }

    /**
     * Index 1 builds a line handle from the first edge point to the press point, plus a curve
     * whose second control is the press point; index 2 mirrors this at the far end. Indices 0 and
     * 3 get a single curve built from the current points.
     */
    private void createDragHandles() {
        Point[] edgePnts = PointUtil.toArray(targetEdge.getPoints());

        // curve handles share the list with the line handles
        if (pointIndex == 0 || pointIndex == 3) {
            CurveHandle h = new CurveHandle(
                    edgePnts[0].x, edgePnts[0].y, edgePnts[1].x, edgePnts[1].y,
                    edgePnts[edgePnts.length - 2].x, edgePnts[edgePnts.length - 2].y,
                    edgePnts[edgePnts.length - 1].x, edgePnts[edgePnts.length - 1].y);
            ((List) dragHandles).add(h);
        } else if (pointIndex == 1) {
            Handle h = createLineHandle(new Point[] {
                    new Point(edgePnts[0]),
                    new Point(downPoint) });
            dragHandles.add(h);
            CurveHandle h2 = createCurveHandle(new Point[] {
                    new Point(edgePnts[0]),
                    new Point(downPoint),
                    new Point(edgePnts[edgePnts.length - 2]),
                    new Point(edgePnts[edgePnts.length - 1]) });
            ((List) dragHandles).add(h2);
        } else if (pointIndex == 2) {
            Handle h = createLineHandle(new Point[] {
                    new Point(edgePnts[edgePnts.length - 1]),
                    new Point(downPoint) });
            dragHandles.add(h);
            CurveHandle h2 = createCurveHandle(new Point[] {
                    new Point(edgePnts[0]),
                    new Point(edgePnts[1]),
                    new Point(downPoint),
                    new Point(edgePnts[edgePnts.length - 1]) });
            ((List) dragHandles).add(h2);

        }
    }

    /**
     * Expects at least four points, read in order as start, two controls and end.
     */
    private CurveHandle createCurveHandle(Point[] pnts) {
        CurveHandle h = new CurveHandle(
                pnts[0].x, pnts[0].y, pnts[1].x, pnts[1].y, pnts[2].x, pnts[2].y, pnts[3].x,
                pnts[3].y);
        h.setSize(5);
        h.setType((byte) 1);
        h.setStyle((byte) 3);
        return h;
    }

    private Handle createLineHandle(Point[] pnts) {
        Handle h = new LineHandle();
        h.setVisible(true);
        h.setSize(5);
        h.setType((byte) 0);
        h.setStyle((byte) 4);
        h.setLayer((byte) 3);
        h.setPoints(pnts);
        return h;
    }

    /**
     * Points are in world coordinates, as converted by the mouse handlers.
     */
    private Point[] computePoints(double x, double y, MMLinkEdge edge) {
        return PointUtil.toArray(EdgeGeometry.route(edge, getPointRole(), DCFactory.INSTANCE.createPoint(x, y)));
    }

    /**
     * Example: pointIndex 1 gives "start", 2 gives "end", and any other value, including -1 or 0,
     * gives "body".
     */
    private String getPointRole() {
        String pointRole = "body";
        if (pointIndex == 1) {
            pointRole = "start";
        } else if (pointIndex == 2) {
            pointRole = "end";
        }
        return pointRole;
    }

    /**
     * The press point is stored before the type check, so it is set even when the active element
     * is not a link edge and the press is ignored.
     */
    public void mousePressed(MouseEvent e) {
        downPoint.x = view.toWorldCoordX(e.getX());
        downPoint.y = view.toWorldCoordY(e.getY());

        if (!(DiagramElementResolver.resolve(activeElement) instanceof MMLinkEdge anyEdge)) {
            return;
        }
        // pointIndex is -1 when neither a point of the edge nor a handle is hit; isEditablePoint
        // rejects that case.
        pointIndex = EdgeHitTester.hitIndex(downPoint, anyEdge);

        // Consuming the event keeps other listeners from acting on the same press. On rejection,
        // clear drops any state left by an earlier drag.
        if (isEditablePoint(anyEdge)) {
            e.consume();
            this.beginDrag();
        } else {
            clear();
        }
    }

    /**
     * Returns false when nothing was hit. It also returns false for the first or last point when
     * the element does not allow endpoints to move. Example: with 4 points and fixed endpoints,
     * index 3 is rejected but index 1 is accepted.
     */
    private boolean isEditablePoint(MMLinkEdge anyEdge) {
        if ((!activeElement.isEndpointMovable()
                 && (pointIndex == 0 || pointIndex == anyEdge.getPoints().size() - 1))
                || pointIndex == -1) {
            return false;
        }
        return true;
    }

    protected void beginDrag() {
        targetEdge = (MMLinkEdge) DiagramElementResolver.resolve(activeElement);
        prepareHandles();
        if (targetEdge != null) {
            clearExtraHandles();
            showExtraHandles();
        }
    }

    /**
     * A point hit builds the handles in initHandles. A segment hit instead builds one three-point
     * handle: the segment ends and their midpoint. Example: ends (0,0) and (10,4) give a midpoint
     * of (5,2).
     */
    private void prepareHandles() {
        Point[] pnts = PointUtil.toArray(targetEdge.getPoints());
        int n = pnts.length;

        boolean isPoint = (pointIndex != -1);
        if (isPoint) {
            initHandles(pnts, n);
        } else { // segment hit
            Handle h = new Handle();
            Point[] pts = { new Point(pnts[segmentIndex]),
                    new Point(
                            (pnts[segmentIndex].x + pnts[segmentIndex + 1].x) / 2.0,
                            (pnts[segmentIndex].y + pnts[segmentIndex + 1].y) / 2.0),
                    new Point(pnts[segmentIndex + 1]) };
            h.setPoints(pts);
            dragHandles.add(h);
        }
        // Every handle in the list gets the same style and is added to the feedback layer, so all
        // of them are painted during the drag.
        for (int i = 0; i < dragHandles.size(); i++) {
            TopicShapeElement dh = (TopicShapeElement) dragHandles.get(i);
            dh.setStyle((byte) 3);
            feedbackLayer.add(dragHandles.get(i));
        }
        DragHelper.end(canvas);
    }

    private void clearExtraHandles() {
        extraHandles.clear();
    }

    private void showExtraHandles() {
        for (ExtraHandle h : extraHandles) {
            if (h != null) {
                h.setStyle((byte) 3);
                h.setLayer((byte) 0);
                h.setLevel(2);
                feedbackLayer.add(h);
            }
        }
        DragHelper.end(canvas);
    }

    /**
     * The handle updates sit between DragHelper.begin and DragHelper.end on the canvas. The event
     * is consumed only when there is an active element.
     */
    public void mouseDragged(MouseEvent e) {
        if (this.activeElement == null) {
            return;
        }

        DragHelper.begin(canvas);
        handleDrag(e);
        moveHandles(e);
        DragHelper.end(canvas);

        e.consume();
    }

    protected void moveHandles(MouseEvent e) {
        double curPntX = view.toWorldCoordX(e.getX());
        double curPntY = view.toWorldCoordY(e.getY());

        for (int i = 0; i < dragHandles.size(); i++) {
            Object dragHandle = dragHandles.get(i);
            moveHandle(curPntX, curPntY, dragHandle);
        }
    }

    public void mouseReleased(MouseEvent e) {
        if (this.activeElement == null) {
            return;
        }

        // upPoint must be set before finishDrag, which compares it with downPoint and sends it
        // through fillEdgeCommand.
        upPoint.x = view.toWorldCoordX(e.getX());
        upPoint.y = view.toWorldCoordY(e.getY());
        if (targetEdge != null) {
            finishDrag(e);
        }
        // clear runs even when finishDrag returned early, so feedback and handles never outlive
        // the release.
        clear();
    }

    @Override
    protected void clear() {
        feedbackLayer.clear();
        this.dragging = false;
        this.dragHandles.clear();
        this.extraHandles.clear();
        this.activeHandle = null;
        super.clear();
    }

    /**
     * Each current point is copied into oldPnts, so the edits below work on these copies and not
     * on the edge's own Point objects.
     */
    private void finishDrag(MouseEvent e) {
        Point[] curPnts = PointUtil.toArray(targetEdge.getPoints());
        Point[] oldPnts = new Point[curPnts.length];
        for (int i = 0; i < curPnts.length; i++) {
            oldPnts[i] = new Point(curPnts[i]);
        }
        Point[] newEdgePnts = null;
        boolean editPoint = true;

        if (!dragHandles.isEmpty()) {
            Object firstHandle = dragHandles.get(0);
            // A plain handle supports both an endpoint drag and a bend-point drag. A curve handle
            // supports only an endpoint drag. Anything else beeps and leaves newEdgePnts null,
            // which dispatchPointEdit treats as "no change".
            if (firstHandle instanceof Handle && !(firstHandle instanceof CurveHandle)) {
                Point[] handlePnts = ((Handle) firstHandle).getPoints();
                if (isEndpointDrag(oldPnts)) {
                    editPoint = false;
                    newEdgePnts = replacePoint(oldPnts, handlePnts);
                } else if (isBendDrag(oldPnts)) {
                    editPoint = true;
                    newEdgePnts = computeNewPoints(e, oldPnts, handlePnts);
                } else {
                    Feedback.beep();
                }
            } else if (firstHandle instanceof CurveHandle) {
                CurveHandle ch = (CurveHandle) firstHandle;
                Point[] handlePnts = ch.getCurvePoints();
                if (isEndpointDrag(oldPnts)) {
                    editPoint = false;
                    // Index 0 takes the first curve point and the other endpoint takes the last
                    // one.
                    oldPnts[pointIndex] = handlePnts[pointIndex == 0 ? 0 : handlePnts.length - 1];
                    newEdgePnts = oldPnts;
                } else {
                    Feedback.beep();
                }
            }
        }

        // endIndex must hold the last point index before dispatchTopicEdit, which uses it to
        // recognise the end point.
        endIndex = oldPnts.length - 1;
        // A release at the exact press position dispatches nothing. An endpoint drop with no topic
        // under the cursor is also dropped.
        if (!(downPoint.x == upPoint.x && downPoint.y == upPoint.y)) {
            if (editPoint) {
                dispatchPointEdit(e, targetEdge, newEdgePnts);
            } else {
                DiagramElement target = findTopicAt(e);
                if (target == null) {
                    return;
                } else if (target instanceof MMTopicShape) {
                    dispatchTopicEdit(e, targetEdge, newEdgePnts, (MMTopicShape) target);
                }
            }
        }
    }

    /**
     * Example: with 5 points, indices 0 and 4 count as endpoints only when no segment was hit.
     */
    private boolean isEndpointDrag(Point[] oldPnts) {
        return (pointIndex == 0 || pointIndex == oldPnts.length - 1) && segmentIndex == -1;
    }

    private boolean isBendDrag(Point[] oldPnts) {
        return pointIndex != -1 && segmentIndex == -1 && !isEndpointDrag(oldPnts);
    }

    /**
     * Writes into the given array and returns that same array. The endpoint takes the handle's
     * first point, which moveLineHandle set from the routed edge.
     */
    private Point[] replacePoint(Point[] oldPnts, Point[] handlePnts) {
        Point[] newEdgePnts = oldPnts;
        newEdgePnts[pointIndex] = handlePnts[0];
        return newEdgePnts;
    }

    private Point[] computeNewPoints(MouseEvent e, Point[] oldPnts, Point[] handlePnts) {
        Point[] newEdgePnts;
        // Removing a bend point shortens the array by one. Example: 5 points with pointIndex 2
        // give [o0, o1, o3, o4].
        if (PathUtil.isDegenerate(handlePnts)) { // the dragged bend point is removed
            newEdgePnts = new Point[oldPnts.length - 1];
            for (int i = 0; i < newEdgePnts.length; i++) {
                if (i < pointIndex) {
                    newEdgePnts[i] = oldPnts[i];
                } else {
                    newEdgePnts[i] = oldPnts[i + 1]; // 1 smaller
                }
            }

        } else {
            List<HitResult> hitElements = findElementsAt(e, getHitTolerance(), true);
            DiagramElement curveEnd = findElement(hitElements, targetEdge);
            // Dropping a bend point on the start topic cuts every point before it. Example: 5
            // points with pointIndex 2 give [h1, o3, o4], where h1 is the handle's second point
            // (the cursor).
            if (curveEnd == targetEdge.getStartTopic()) { // moving the body of a mindmap link into
                                            // the start boundary of its start/end
                newEdgePnts = new Point[oldPnts.length - pointIndex];
                newEdgePnts[0] = handlePnts[1];
                for (int i = 1; i < newEdgePnts.length; i++) {
                    newEdgePnts[i] = oldPnts[i + pointIndex];
                }
            } else if (curveEnd == targetEdge.getEndTopic()) { // moving the body of a mindmap link into the end boundary of its start/end
                // Dropping a bend point on the end topic keeps only the points before it. Example:
                // pointIndex 2 gives [o0, o1, h1].
                newEdgePnts = new Point[pointIndex + 1];
                for (int i = 0; i < pointIndex; i++) {
                    newEdgePnts[i] = oldPnts[i];
                }
                newEdgePnts[pointIndex] = handlePnts[1];
            } else {
                // In every other case the bend point is replaced in place by the cursor position
                // and the length stays the same.
                newEdgePnts = oldPnts;
                newEdgePnts[pointIndex] = handlePnts[1];
            }
        }
        return newEdgePnts;
    }

    /**
     * newEdgePnts is null when finishDrag found no valid drag. In that case no command is sent.
     */
    private void dispatchPointEdit(MouseEvent e, MMLinkEdge edge, Point[] newEdgePnts) {
        if (newEdgePnts == null) {
            return;
        }
        ModMMLinkEdgePntsCommand cmd = new ModMMLinkEdgePntsCommand();
        cmd.setEdge(edge);
        fillEdgeCommand(edge, newEdgePnts, cmd);
        CommandEvent ce = new CommandEvent(e.getSource(),
                e.getID(), "ModMMLinkEdgePnts",
                cmd, e.getModifiers());
        execute(ce);
    }

    /**
     * Returns a hit only if it is an MMTopicShape. An empty hit list or any other element type
     * yields null.
     */
    private DiagramElement findTopicAt(MouseEvent e) {
        List<HitResult> hitElements = findElementsAt(e, getHitTolerance(), true);
        if (hitElements.isEmpty()) {
            return null;
        }
        DiagramElement target = findElement(hitElements, targetEdge);
        if (!(target instanceof MMTopicShape)) {
            return null;
        }
        return target;
    }

    protected void dispatchTopicEdit(MouseEvent e, MMLinkEdge edge, Point[] newEdgePnts,
            MMTopicShape target) {
        // Dropping an endpoint back onto the topic it is already attached to sends no command.
        if ((pointIndex == 0 && edge.getStartTopic() == target)
                || (pointIndex == endIndex && edge.getEndTopic() == target)) {
            return;
        }
        ModMMLinkEdgePntsCommand cmd = new ModMMLinkEdgePntsCommand();
        cmd.setEdge(edge);
        // With the fixed-ratio preference on and a new topic, both anchors are recomputed from the
        // topic pair, even though only one end moved. Otherwise only the moved end gets a ratio
        // taken from the dropped point.
        boolean isFixedRatio = editor.getContext().getPreferences().isFixedRatio();
        if (pointIndex == 0) {
            cmd.setStartTopic(target);
            if (isFixedRatio && edge.getStartTopic() != target) {
                RatioAnchor startAnchor = EdgeGeometry.ratioAnchor(target, edge.getEndTopic());
                cmd.setStart(startAnchor.getRatioX(), startAnchor.getRatioY());
                RatioAnchor anchor = EdgeGeometry.ratioAnchorEnd(target, edge.getEndTopic());
                cmd.setEnd(anchor.getRatioX(), anchor.getRatioY());
            } else {
                cmd.setStart(toRatioX(target, newEdgePnts[0].x), toRatioY(target, newEdgePnts[0].y));
            }
        } else if (pointIndex == endIndex) {
            cmd.setEndTopic(target);
            if (isFixedRatio && edge.getEndTopic() != target) {
                RatioAnchor startAnchor = EdgeGeometry.ratioAnchor(edge.getStartTopic(), target);
                cmd.setStart(startAnchor.getRatioX(), startAnchor.getRatioY());
                RatioAnchor anchor = EdgeGeometry.ratioAnchorEnd(edge.getStartTopic(), target);
                cmd.setEnd(anchor.getRatioX(), anchor.getRatioY());
            } else {
                cmd.setEnd(toRatioX(target, newEdgePnts[newEdgePnts.length - 1].x),
                        toRatioY(target, newEdgePnts[newEdgePnts.length - 1].y));
            }
        }
        CommandEvent ce = new CommandEvent(e.getSource(), e.getID(), "ModMMLinkEdgePnts",
                                           cmd, e.getModifiers());
        execute(ce);
    }

    /**
     * Maps an x position into the topic's width. Example: left edge 100, width 50, x 125 gives
     * 0.5; points outside the topic give values below 0 or above 1.
     */
    public static double toRatioX(MMTopicShape topic, double x) {
        return (x - topic.getLocation().getX()) / topic.getWidth();
    }

    /**
     * The vertical counterpart of toRatioX, measured from the topic's top-left location.
     */
    public static double toRatioY(MMTopicShape topic, double y) {
        return (y - topic.getLocation().getY()) / topic.getHeight();
    }

}
