/*
 * Lets the user drag one piece of a right-angled relation route and commits the result as one
 * command. beginRelationEdit reads the selected relation and copies the points around the picked
 * segment (segmentIndex) or the picked point pair (pointIndex) into the preview line routePath. It
 * also draws boxes around the relation's visible labels and prepares the snap guides. mouseDragged
 * reshapes routePath so its pieces stay horizontal or vertical, as horizontalFirst decides, and
 * snaps to guides and to neighbouring points. mouseReleased writes the preview points back into
 * the full point list, recomputes the terminal anchoring rates and posts a ModRelationPntsCommand.
 * clear then drops every preview shape and the edit state.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.Bounds2;
import app.menu.handlers.LineShape;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.AssociationPresentation;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.CommunicationMessagePresentation;
import net.dalvavo.jmodel.ConnectorPresentation;
import net.dalvavo.jmodel.InstanceSpecificationLinkPresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.UMLCommunicationDiagram;
import net.dalvavo.jmodel.ElementSets;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jomt.jcontrol.ModRelationPntsCommand;
import net.dalvavo.jomt.jutil.FontUtil;

/**
 * Control relation mode on the diagram which handles horizontal and vertical line segments.
 */
public class RightAngleRelationMode extends RelationStrategy {

    /**
     * Length of the preview route for a segment edit: the dragged point plus two neighbours on
     * each side; a point-pair edit uses one point fewer.
     */
    private static final int pointCount = 5;
    /**
     * Set in beginRelationEdit and reset to null in clear, which makes canDrag refuse later drag
     * and release events.
     */
    protected BinaryRelationPresentation relation = null;
    /**
     * Its points are reused as the new positions when the command is built, so the index layout
     * written by setMiddlePoints and setEndPoints must match what mouseDragged and the command
     * builders read.
     */
    protected LineShape routePath = null;

    /**
     * Computed once by updateOrientation from the route as it was before dragging, and not
     * recomputed while the drag runs.
     */
    private boolean horizontalFirst = false; // true if the segment between the second and third route points is horizontal, otherwise vertical

    // Bounds of the relation labels drawn while editing.
    private List labelBounds = new ArrayList();
    private Bounds2 highlightBox = null;

    private static final String emptyText = ""; //NOTRANS
    /**
     * Distance in world units within which a moved point pair is pulled onto an outer neighbour's
     * coordinate; e.g. with pnts[0].y = 100, a drag to y = 103 lands on 100, but y = 104 does not.
     */
    private static final double snapThreshold = 4.0;

    /**
     * Bound to the editor and relation in beginRelationEdit, queried by snapPoint on every drag
     * event and cleared after each release.
     */
    private GuideLineManager snapGrid = new GuideLineManager();

    /**
     * Initialize for editing.
     */
    protected void beginRelationEdit() {
        currentPoint.x = startPoint.x;
        currentPoint.y = startPoint.y;
        // Throws ClassCastException when the selected item's presentation is not a
        // BinaryRelationPresentation; every later step assumes relation is set.
        relation = (BinaryRelationPresentation) ((DiagramModelObject) selectedItem.getModel()).getPresentation();

        // Build the preview route for the selected segment or terminal
        initRoute();
        if (relation instanceof BinaryRelationPresentation) {
            collectLabels();
            drawLabelBoxes();
        }
        snapGrid.setView(editor);
        snapGrid.updateGuides(diagramPane, relation);
    }

    private void addLabels(List labels) {
        // A null or empty list adds nothing; each element is cast to LabelPresentation, so the
        // list must hold only labels.
        if (labels == null || labels.isEmpty()) {
            return;
        }
        for (Object lp : labels) {
            addLabel((LabelPresentation) lp);
        }
    }

    private void addLabel(LabelPresentation label) {
        // A label whose text equals emptyText gets no box; any other label is boxed by its drawn
        // location and size.
        if (emptyText.equals(label.getLabel())) {
            return;
        }
        Bounds2 box = toLabelBounds(label);
        labelBounds.add(box);
    }

    private void addAssociationLabels(AssociationPresentation association) {
        // A connector adds its multiplicity boxes only while its multiplicities are shown; other
        // associations always add them.
        if (association instanceof ConnectorPresentation) {
            ConnectorPresentation connector = (ConnectorPresentation) association;
            if (!connector.isMultiplicityVisible()) {
                return;
            }
        }
        List labels = association.getMultiplicityLabels();
        labels.forEach(label -> addLabel((LabelPresentation) label));
    }

    private Bounds2 toLabelBounds(LabelPresentation label) {
        // The box takes the label's current draw location and size as values, so it does not
        // follow later moves of the label.
        return new Bounds2(label.getDrawLocation().x, label.getDrawLocation().y, label.getWidth(), label.getHeight());
    }

    private void collectLabels() {
        // Labels common to every binary relation are boxed first, then those of the relation's
        // kind; at most one kind branch runs, and a connector outside a communication diagram goes
        // on to the association and link checks.
        collectRelationLabels(relation);
        collectLabelList(relation);
        collectMainLabel(relation);

        if (relation instanceof ConnectorPresentation &&
                ((ConnectorPresentation) relation).getDiagram() instanceof UMLCommunicationDiagram) {
            List links = ((ConnectorPresentation) relation).getMessages();
            // Only CommunicationMessagePresentation entries of the message list are boxed; other
            // entries are ignored.
            links.stream()
                    .filter(CommunicationMessagePresentation.class::isInstance)
                    .forEach(link -> collectMessageLabels((CommunicationMessagePresentation) link));
            return;
        }
        if (relation instanceof AssociationPresentation) {
            addAssociationLabels((AssociationPresentation) relation);
            AssociationPresentation ap = (AssociationPresentation) relation;
            collectRoleLabels(ap);
            return;
        }
        if ((relation instanceof InstanceSpecificationLinkPresentation)) {
            InstanceSpecificationLinkPresentation ap = (InstanceSpecificationLinkPresentation) relation;
            collectLinkLabels(ap);
        }
    }


    private void collectMessageLabels(CommunicationMessagePresentation link) {
        // Each message contributes its arrow line plus its name and stereotype labels when those
        // are visible.
        addMessageLine(link);
        addMessageNameLabel(link);
        addMessageLabelList(link);
    }

    private void addMessageLine(CommunicationMessagePresentation link) {
        LineShape hLine = new LineShape(link.getArrowLine());
        hLine.setFillStyle((byte) 0);
        hLine.setLineStyle((byte) 3);
        hLine.setLineWidth(2);
        // The arrow line goes straight onto the layer, not into labelBounds, so removeLabelBoxes
        // does not take it off the layer.
        layer.addShape(hLine);
    }

    private void addMessageNameLabel(CommunicationMessagePresentation link) {
        LabelPresentation label = link.getNameLabel();
        if (!label.isVisible()) {
            return;
        }
        addLabel(label);
    }

    private void addMessageLabelList(CommunicationMessagePresentation link) {
        if (!link.isStereotypeVisible()) {
            return;
        }
        addLabels(link.getStereotypeLabels());
    }

    private void collectRelationLabels(BinaryRelationPresentation at) {
        // アトリビュートのリレーションのラベルを選択枠表示
        if (!at.hasAttributeLabels()) {
            return;
        }
        // Attribute labels are boxed only when the relation reports it has them; associations then
        // also add their end attribute labels.
        addLabels(at.getAttributeLabels());
        if (at instanceof AssociationPresentation) {
            addLabels(((AssociationPresentation) at).getEndAttributeLabels());
        }
    }

    private void collectRoleLabels(AssociationPresentation at) {
        if (!at.isRoleNameVisible()) {
            return;
        }
        List rt = at.getRoleNameLabels();
        rt.forEach(label -> {
            addLabel((LabelPresentation) label);
        });
    }

    private void collectLinkLabels(InstanceSpecificationLinkPresentation at) {
        // Link role labels are boxed without a visibility check; addLabel still skips labels whose
        // text equals emptyText.
        List rt = at.getRoleNameLabels();
        rt.forEach(label -> {
            addLabel((LabelPresentation) label);
        });
    }

    private void collectLabelList(BinaryRelationPresentation at) {
        if (!at.isStereotypeVisible()) {
            return;
        }
        addLabels(at.getStereotypeLabels());
    }

    private void collectMainLabel(BinaryRelationPresentation at) {
        LabelPresentation nameLabel = at.getNameLabel();
        if (!nameLabel.isVisible()) {
            return;
        }

        // A connector is boxed with a fresh label placed at the name label's location and anchor
        // and sized to the connector's own label text in the name label's font, not the name
        // label's stored size; other relations box the name label as it is.
        LabelPresentation label = null;
        if (!(at instanceof ConnectorPresentation)) {
            label = nameLabel;
        } else {
            ConnectorPresentation factoryConnector = (ConnectorPresentation) at;
            LabelPresentation newLabel = JmodelFactory.instance.createLabelPresentation();
            newLabel.setLocation(nameLabel.getLocation());
            newLabel.setAnchor(nameLabel.getAnchor());
            newLabel.setHeight(FontUtil.getTextHeight(nameLabel.getFont(), factoryConnector.getLabel()));
            newLabel.setWidth(FontUtil.getTextWidth(nameLabel.getFont(), factoryConnector.getLabel()));
            newLabel.setLabel(factoryConnector.getLabel());
            label = newLabel;
        }
        addLabel(label);
    }

    private void drawLabelBoxes() {
        // Styles each collected box, adds it to the layer, then refreshes the canvas so the boxes
        // show before the first drag event.
        for (Object b : labelBounds) {
            Bounds2 bounds = (Bounds2) b;
            if (bounds != null) {
                bounds.setLineStyle((byte) 3);
                bounds.setFillStyle((byte) 0);
                bounds.setLineWidth(2);
                layer.addShape(bounds);
            }
        }
        canvas.refreshBuffer();
        canvas.repaint();
    }

    /**
     * Check a current selected segment point is the inner point. Returns true if <br>
     * 1) it is not the first point 2) it is not the last point
     *
     * @param relation the relation presentation
     * @return true if it is a inner point.
     */
    protected boolean isInnerSegment(BinaryRelationPresentation relation) {
        // With four route points, segmentIndex 1 and 2 are inner, while 0 and 3 are not.
        if (segmentIndex > 0 && segmentIndex != relation.getPoints().size() - 1) {
            return true;
        }
        return false;
    }

    /**
     * Prepare the drawing buffer.
     */
    protected void initRoute() {
        // A new preview line is made for every edit and added to the layer; clear removes it
        // again.
        routePath = new LineShape();
        routePath.setLineStyle((byte) 3);
        layer.addShape(routePath);
        // segmentIndex wins when both indices are set; initRoute expects at least one of them to
        // be set, since updateOrientation reads route points 1 and 2.
        if (segmentIndex != -1) {
            setMiddlePoints();
        } else if (pointIndex != -1) {
            setEndPoints();
        }
        updateOrientation();
    }

    /**
     * Update the horizontal flag by calculating the orientation of the relation
     */
    private void updateOrientation() {
        // Determine the orientation of the relationship
        Point2D2[] pnts = routePath.getPoints();
        // Points 1 and 2 are the dragged segment's start and corner in a segment edit and the
        // moved pair in a point-pair edit, so their direction fixes which coordinates mouseDragged
        // may change.
        if (ElementSets.isVertical(pnts[1], pnts[2])) {
            // False if the line is vertical
            horizontalFirst = false;
        } else {
            // True if the line is horizontal
            horizontalFirst = true;
        }
    }

    /**
     * Set four drawing points where the terminal point is included.
     */
    private void setEndPoints() {
        // Copies four points: the pair at pointIndex and pointIndex + 1 plus one neighbour on each
        // side, repeating the end point where there is no neighbour. E.g. pointIndex 0 gives [P0,
        // P0, P1, P2], and with three points pointIndex 1 gives [P0, P1, P2, P2]. pointIndex + 1
        // must be a valid index, and new Point2D2 objects are made so that dragging leaves the
        // relation's points alone.
        Point2D2[] oldPnts = relation.getPoints().toArray(new Point2D2[0]);
        Point2D2[] newPnts = new Point2D2[pointCount - 1];
        if (pointIndex - 1 < 0) {
            newPnts[0] = new Point2D2(oldPnts[0]);
        } else {
            newPnts[0] = new Point2D2(oldPnts[pointIndex - 1]);
        }
        newPnts[1] = new Point2D2(oldPnts[pointIndex]);
        newPnts[2] = new Point2D2(oldPnts[pointIndex + 1]);
        if (pointIndex + 2 > oldPnts.length - 1) {
            newPnts[3] = new Point2D2(oldPnts[oldPnts.length - 1]);
        } else {
            newPnts[3] = new Point2D2(oldPnts[pointIndex + 2]);
        }
        routePath.setPoints(newPnts);
    }

    /**
     * Set five points where is the central of the former four points, and two following point of the
     * base of drawing line.
     */
    private void setMiddlePoints() {
        // Copies five points centred on segmentIndex, repeating the first or last point at the
        // ends. E.g. with points P0..P3, segmentIndex 1 gives [P0, P0, P1, P2, P3] and
        // segmentIndex 2 gives [P0, P1, P2, P3, P3]; segmentIndex must lie between 1 and size - 2.
        Point2D2[] oldPnts = relation.getPoints().toArray(new Point2D2[0]);
        int oldPntsNum = oldPnts.length;
        Point2D2[] newPnts = new Point2D2[pointCount];
        if (segmentIndex == 1) {
            newPnts[0] = new Point2D2(oldPnts[0]);
            newPnts[1] = new Point2D2(oldPnts[0]);
        } else {
            newPnts[0] = new Point2D2(oldPnts[segmentIndex - 2]);
            newPnts[1] = new Point2D2(oldPnts[segmentIndex - 1]);
        }
        newPnts[2] = new Point2D2(oldPnts[segmentIndex]);
        if (segmentIndex == oldPntsNum - 2) {
            newPnts[3] = new Point2D2(oldPnts[segmentIndex + 1]);
            newPnts[4] = new Point2D2(oldPnts[segmentIndex + 1]);
        } else {
            newPnts[3] = new Point2D2(oldPnts[segmentIndex + 1]);
            newPnts[4] = new Point2D2(oldPnts[segmentIndex + 2]);
        }
        routePath.setPoints(newPnts);
    }

    // --------------------------------------------------------
    // MouseMotionListener
    // --------------------------------------------------------
    @Override
    public void mouseDragged(MouseEvent e) {
        // Nothing to do unless a segment or terminal is being edited
        if (!canDrag(e)) {
            return;
        }

        handleDrag(e);

        // World coordinates plus offsetX and offsetY are computed before snapping and before any
        // route point changes.
        currentPoint.x = viewport.toWorldCoordX(e.getX()) + offsetX;
        currentPoint.y = viewport.toWorldCoordY(e.getY()) + offsetY;

        if (segmentIndex != -1) {
            Point2D2[] pnts = routePath.getPoints();
            // A segment edit moves a free corner, so both axes are snapped.
            Point2D2 snap = snapPoint(currentPoint, true, true);
            currentPoint.x = snap.x;
            currentPoint.y = snap.y;
            // Example with horizontalFirst: pnts[1] = (10,20), pnts[2] = (50,20) and pnts[3] =
            // (50,80) dragged to (60,30) become (10,30), (60,30) and (60,80), so piece 1-2 stays
            // horizontal and piece 2-3 vertical.
            if (horizontalFirst) {
                pnts[1].y = currentPoint.y;
                pnts[2].x = currentPoint.x;
                pnts[2].y = currentPoint.y;
                pnts[3].x = currentPoint.x;
            } else {
                pnts[1].x = currentPoint.x;
                pnts[2].x = currentPoint.x;
                pnts[2].y = currentPoint.y;
                pnts[3].y = currentPoint.y;
            }
            routePath.setPoints(pnts);
        }
        if (pointIndex != -1) {
            Point2D2[] pnts = routePath.getPoints();
            // A point pair moves only across its own direction, so only that coordinate is
            // snapped: y for a horizontal pair and x for a vertical one.
            Point2D2 snap = snapPoint(currentPoint, !horizontalFirst, horizontalFirst);
            currentPoint.x = snap.x;
            currentPoint.y = snap.y;
            if (horizontalFirst) {
                // Within snapThreshold of an outer neighbour the pair takes that neighbour's y and
                // a different line style is used; pnts[0] is checked before pnts[3], so pnts[0]
                // wins when both are in range.
                if (Math.abs(pnts[0].y - currentPoint.y) < snapThreshold) {
                    routePath.setLineStyle((byte) 4);
                    pnts[1].y = pnts[0].y;
                    pnts[2].y = pnts[0].y;
                } else if (Math.abs(pnts[3].y - currentPoint.y) < snapThreshold) {
                    routePath.setLineStyle((byte) 4);
                    pnts[1].y = pnts[3].y;
                    pnts[2].y = pnts[3].y;
                } else {
                    routePath.setLineStyle((byte) 3);
                    pnts[1].y = currentPoint.y;
                    pnts[2].y = currentPoint.y;
                }
            } else {
                if (Math.abs(pnts[0].x - currentPoint.x) < snapThreshold) {
                    routePath.setLineStyle((byte) 4);
                    pnts[1].x = pnts[0].x;
                    pnts[2].x = pnts[0].x;
                } else if (Math.abs(pnts[3].x - currentPoint.x) < snapThreshold) {
                    routePath.setLineStyle((byte) 4);
                    pnts[1].x = pnts[3].x;
                    pnts[2].x = pnts[3].x;
                } else {
                    routePath.setLineStyle((byte) 3);
                    pnts[1].x = currentPoint.x;
                    pnts[2].x = currentPoint.x;
                }
            }

            routePath.setPoints(pnts);
        }
        // The buffer is updated and flushed on each drag event so the preview follows the mouse.
        canvas.updateBuffer();
        canvas.flushBuffer();
        e.consume();
    }

    private Point2D2 snapPoint(Point2D2 location, boolean snapX, boolean snapY) {
        // Works on a clone, so the caller's point changes only by assignment; an axis moves only
        // when requested and when the guide manager reports a match, and then by getSnapMargin.
        Point2D2 p = (Point2D2) location.clone();
        snapGrid.addGuideFigures();
        if (snapX && snapGrid.snapToXGuide(p.x)) {
            p.x += snapGrid.getSnapMargin();
            snapGrid.updateXGuideFigure();
        }
        if (snapY && snapGrid.snapToYGuide(p.y)) {
            p.y += snapGrid.getSnapMargin();
            snapGrid.updateYGuideFigure();
        }
        return p;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // Nothing to do unless a segment or terminal is being edited
        if (!canDrag(e)) {
            return;
        }

        // The command below is built from routePath as mouseDragged last shaped it.
        currentPoint.x = viewport.toWorldCoordX(e.getX()) + offsetX;
        currentPoint.y = viewport.toWorldCoordY(e.getY()) + offsetY;
        ModRelationPntsCommand command = null;
        // A segment edit becomes a bend command; any other edit becomes a point-pair move.
        if (segmentIndex != -1) {
            command = createBendCommand(e);
        } else {
            command = createMoveCommand(e);
        }
        // Post an event to the commander
        postEvent(new CommandEvent(e.getSource(), e.getID(), "ModRelationPnts", command, e.getModifiers()));
        // Clear selection
        clear();
        // Consume event
        e.consume();
        // Snap guides are cleared last, after the preview state is gone.
        snapGrid.clear();
    }


    private ModRelationPntsCommand createMoveCommand(MouseEvent e) {
        List newPnts = buildNewPoints();

        ModRelationPntsCommand command = new ModRelationPntsCommand();
        command.setRelation(relation);  // Set the target relation
        command.setPoints(newPnts); // Set the new set of ordered points
        Point2D2[] pnts = routePath.getPoints();

        // The moved pair, route points 1 and 2, are the candidate new start and end for the
        // terminal check.
        applyTerminalPositions(command, pnts[1], pnts[2]);
        return command;
    }

    protected List<Point2D2> buildNewPoints() {
        // Replaces indices pointIndex and pointIndex + 1 with route points 1 and 2 for a
        // point-pair edit, or segmentIndex - 1 to segmentIndex + 1 with route points 1 to 3 for a
        // segment edit, then passes the array through ElementSets.normalizePoints; the route point
        // objects themselves go into the list.
        Point2D2[] pnts = routePath.getPoints();

        Point2D2[] oldPoints = relation.getPoints().toArray(new Point2D2[0]);
        Point2D2[] arr = new Point2D2[oldPoints.length];
        for (int i = 0; i < oldPoints.length; i++) {
            arr[i] = oldPoints[i];
        }
        if (pointIndex >= 0) {
            arr[pointIndex] = pnts[1];
            arr[pointIndex + 1] = pnts[2];
        } else if (segmentIndex > 0) {
            arr[segmentIndex - 1] = pnts[1];
            arr[segmentIndex] = pnts[2];
            arr[segmentIndex + 1] = pnts[3];
        }

        return ElementSets.normalizePoints(relation, arr);
    }

    private ModRelationPntsCommand createBendCommand(MouseEvent e) {
        Point2D2[] pnts = routePath.getPoints();

        // Does the same replacement as a segment edit in buildNewPoints.
        Point2D2[] oldPoints = relation.getPoints().toArray(new Point2D2[0]);
        Point2D2[] arr = new Point2D2[oldPoints.length];
        for (int i = 0; i < oldPoints.length; i++) {
            arr[i] = oldPoints[i];
        }

        // Update the three relevant points
        arr[segmentIndex - 1] = pnts[1];
        arr[segmentIndex] = pnts[2];
        arr[segmentIndex + 1] = pnts[3];

        List newPnts = ElementSets.normalizePoints(relation, arr);

        ModRelationPntsCommand command = new ModRelationPntsCommand();
        command.setRelation(relation);  // Set the target relation
        command.setPoints(newPnts); // Set the new set of ordered points

        // フローティング端点の場合は元の端点のまま
        applyTerminalPositions(command, pnts[1], pnts[3]);
        return command;
    }

    private void applyTerminalPositions(ModRelationPntsCommand command, Point2D2 start, Point2D2 end) {
        // The current rates are the defaults; a replacement rate comes from ElementSets.getRateX
        // and getRateY for the area and point, and both terminal presentations are set on the
        // command even when their rates stay the same.
        double fsx = relation.getSourceRateX();
        double fsy = relation.getSourceRateY();
        double fex = relation.getTargetRateX();
        double fey = relation.getTargetRateY();

        // ターミナルが新しい端点を含む場合だけ端点更新する
        Area sa = relation.getSourceArea();
        if (sa.contains(start)) {
            Point2D2 sppoint = start;
            fsx = ElementSets.getRateX(sa, sppoint);
            fsy = ElementSets.getRateY(sa, sppoint);
        }
        Area ea = relation.getTargetArea();
        if (ea.contains(end)) {
            Point2D2 eppoint = end;
            fex = ElementSets.getRateX(ea, eppoint);
            fey = ElementSets.getRateY(ea, eppoint);
        }
        command.setSourcePoint(fsx, fsy); // Set new start point
        command.setSourcePresentation(relation.getSourceTerminal());
        command.setTargetPoint(fex, fey); // Set new end point
        command.setTargetPresentation(relation.getTargetTerminal());
    }

    protected boolean canDrag(MouseEvent e) {
        // Editing needs an editor, a relation and a selected segment or terminal
        if (editor == null || relation == null || segmentIndex == -1 && pointIndex == -1) {
            return false;
        }
        return true;
    }

    private void removeLabelBoxes() {
        for (Object o : labelBounds) {
            Bounds2 b = (Bounds2) o;
            if (b != null) {
                layer.removeShape(b);
                b = null;
            }
        }
        // Emptying the list after removal lets the next edit start with no label boxes.
        labelBounds.clear();
    }

    @Override
    protected void clear() {
        // Teardown runs in this order: layer reset, preview line, highlight box, label boxes, then
        // the relation and base-class state; a null relation keeps canDrag false until the next
        // beginRelationEdit.
        layer.reset();

        if (routePath != null) {
            layer.removeShape(routePath);
            routePath = null;
        }

        if (highlightBox != null) {
            layer.removeShape(highlightBox);
            highlightBox = null;
        }

        removeLabelBoxes();
        relation = null;
        super.clear();
    }

}
