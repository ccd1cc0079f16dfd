/*
 * Lets the user drag part of a generalization or containment line that belongs to a group sharing
 * one start point, shows a preview while dragging, and then issues a ModSharedPntsCommand. begin()
 * takes the relation presentation from the selected item. It then builds LineShape preview
 * handles, with the layout chosen by the inherited segmentIndex or pointIndex. mouseDragged
 * reshapes those handles and clamps their ends to the source or target label area. mouseReleased
 * reads the final handle points and turns them into offsets, relative either to the label areas or
 * to a new classifier under the cursor. It then runs the command and calls clear() to drop the
 * preview.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.ErrorUtil;
import app.menu.handlers.LineShape;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.ContainmentGroupPresentation;
import net.dalvavo.jmodel.ContainmentPresentation;
import net.dalvavo.jmodel.GeneralizationGroupPresentation;
import net.dalvavo.jmodel.GeneralizationPresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jomt.jcontrol.ModSharedPntsCommand;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Uses state inherited from RelationStrategy: selectedItem, segmentIndex and pointIndex. A value
 * of -1 in both indexes means nothing was hit, and a segmentIndex of 0 to 3 takes priority over
 * pointIndex.
 */
public class SharedStyleRelationMode extends RelationStrategy {

    private static final Logger logger = LoggerFactory.getLogger(SharedStyleRelationMode.class);

    /**
     * Set by begin() and read by every later method, so begin() has to run before any drag or
     * release.
     */
    private BinaryRelationPresentation relation;
    /**
     * Preview LineShapes. Index 0 is the group handle for segments 0 to 2 and points 0 and 1, but
     * it is the relation's own handle for segment 3 and point 2. Any child handles follow it, and
     * clear() empties the list.
     */
    private List handles = new ArrayList();

    protected void begin() {
        DiagramModelObject mObj = (DiagramModelObject)selectedItem.getModel();
        relation = (BinaryRelationPresentation)mObj.getPresentation();

        buildHandles();
    }

    /**
     * Segment 0 and point 0 get only the group handle. Segments 1 and 2 and point 1 get the group
     * handle plus one handle per relation in the group. Segment 3 and point 2 get only this
     * relation's handle, and any other pointIndex adds none.
     */
    private void buildHandles() {
        if (segmentIndex == 0) {
            LineShape l = createGroupHandle();
            handles.add(l);

        } else if (segmentIndex == 1
                   || segmentIndex == 2) {
            LineShape l = createGroupHandle();
            handles.add(l);
            List childHandles = createChildHandles();
            handles.addAll(childHandles);

        } else if (segmentIndex == 3) {
            LineShape l = createHandle(this.relation);
            handles.add(l);

        } else {
            if (pointIndex == 0) {
                LineShape l = createGroupHandle();
                handles.add(l);

            } else if (pointIndex == 1) {
                LineShape l = createGroupHandle();
                handles.add(l);
                List childHandles = createChildHandles();
                handles.addAll(childHandles);

            } else if (pointIndex == 2) {
                LineShape l = createHandle(this.relation);
                handles.add(l);
            }
        }

        // show handle lines
        for (int i = 0; i < handles.size(); i++) {
            LineShape l = (LineShape)handles.get(i);
            l.setStyle((byte) 3);
            // Each handle is drawn through the view until clear() removes them all with
            // view.clearShapes().
            view.addShape(l);
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // With no selection, or with neither a segment nor a point under the press, no command is
        // built and the preview is left as it is.
        if (selectedItem == null
            || (segmentIndex == -1 && pointIndex == -1)) {
            return;
        }
        worldPoint.x = viewport.toWorldCoordX(e.getX());
        worldPoint.y = viewport.toWorldCoordY(e.getY());

        LabelPresentation srcLabel = getSourceLabel(relation);
        LabelPresentation tgtLabel = getTargetLabel(relation);

        Area srcArea = srcLabel.getArea();
        Area tgtArea = tgtLabel.getArea();

        Point2D2 p1 = relation.getStartPoint();
        Point2D2 p2 = relation.getEndPoint();
        // Defaults to the group's current shared point. Segment 3 and point 2 never overwrite it,
        // so the command gets the shared point unchanged.
        Point2D2 endPoint = getEndPoint(relation);

        // calculate new position
        if (segmentIndex != -1) {
            switch (segmentIndex) {
            case 0: {

                // For segments 0 and 1, the first two points of the group handle hold the dragged
                // start and the moved shared point.
                Point2D2[] points = ((LineShape)handles.get(0)).getPoints();
                p1 = points[0];
                endPoint = points[1];
                break;
            }
            case 1: {
                Point2D2[] points = ((LineShape)handles.get(0)).getPoints();
                p1 = points[0];
                endPoint = points[1];
                break;
            }
            case 2: {

                // The shared point comes from the group handle, while the relation's end comes
                // from the first point of the child handle whose model is this relation.
                Point2D2[] points = ((LineShape)handles.get(0)).getPoints();
                endPoint = points[1];

                LineShape l = null;
                for (int i = 0; i < handles.size(); i++) {
                    LineShape o = (LineShape)handles.get(i);
                    if (relation.equals(o.getModel())) {
                        l = o;
                        break;
                    }
                }
                if (l != null) {
                    points = l.getPoints();
                    p2 = points[0];
                } else {
                    // If no handle belongs to the relation, the method returns here, before any
                    // command is built and without calling clear().
                    return;
                }
                break;
            }
            case 3: {

                // Segment 3 built only the relation's own handle, so this search finds it at index
                // 0.
                LineShape l = null;
                for (int i = 0; i < handles.size(); i++) {
                    LineShape o = (LineShape)handles.get(i);
                    if (relation.equals(o.getModel())) {
                        l = o;
                        break;
                    }
                }
                if (l != null) {
                    Point2D2[] points = l.getPoints();
                    p2 = points[0];
                } else {
                    return;
                }
                break;
            }
            default:
                ErrorUtil.fail();
            }
        } else {
            switch (pointIndex) {
            case 0: {
                Point2D2[] points = ((LineShape)handles.get(0)).getPoints();
                p1 = points[0];
                endPoint = points[1];
                break;
            }
            // Point 1 moves only the shared point, so p1 and p2 keep the relation's current start
            // and end points.
            case 1: {
                Point2D2[] points = ((LineShape)handles.get(0)).getPoints();
                endPoint = points[1];
                break;
            }
            case 2: {
                LineShape l = null;
                for (int i = 0; i < handles.size(); i++) {
                    LineShape o = (LineShape)handles.get(i);
                    if (relation.equals(o.getModel())) {
                        l = o;
                        break;
                    }
                }
                if (l != null) {
                    Point2D2[] points = l.getPoints();
                    p2 = points[0];
                } else {
                    return;
                }
                break;
            }
            default:
                ErrorUtil.fail();
            }
        }

        // create command
        ModSharedPntsCommand command = new ModSharedPntsCommand();
        command.setRelation(relation);
        command.setPoint(endPoint);

        // The presentation under the release point decides below whether the drag moves points or
        // re-attaches the relation.
        JomtPresentation p = findPresentationAt(e);
        boolean isValidDrop = false;
        // This branch covers segment 0 dropped back on its own source label, segment 3 dropped
        // back on its own target label, and every segment 1 or 2 or point drag, since segmentIndex
        // is then 1, 2 or -1.
        if ((segmentIndex == 0 && p == srcLabel) ||
            (segmentIndex == 3 && p == tgtLabel) ||
            (segmentIndex != 0 && segmentIndex != 3)) {
            // the case of moving a point. don't replace relation's model.
            double srcWidth = srcArea.getWidth();
            double srcHeight = srcArea.getHeight();
            double srcX = srcArea.x;
            double srcY = srcArea.y;

            double tgtWidth = tgtArea.getWidth();
            double tgtHeight = tgtArea.getHeight();
            double tgtX = tgtArea.x;
            double tgtY = tgtArea.y;

            // Offsets are fractions of the label area. For example, with p1.x = 150, srcX = 100
            // and srcWidth = 200, xOffset = 0.25, and a p1 on the area's top edge gives yOffset =
            // 0. A zero width or height gives an infinite or NaN offset under double division.
            double xOffset = (p1.x - srcX) / srcWidth;
            double yOffset = (p1.y - srcY) / srcHeight;
            command.setGroupOffset(xOffset, yOffset);

            xOffset = (p2.x - tgtX) / tgtWidth;
            yOffset = (p2.y - tgtY) / tgtHeight;
            command.setRelationOffset(xOffset, yOffset);

            isValidDrop = true;

        } else if (segmentIndex == 0
            && p instanceof ClassifierPresentation) {
            // the case of drop new general on start point.
            ClassifierPresentation classP = (ClassifierPresentation)p;
            command.setNewGeneral(classP);
            // For a new general, the classifier's own toRelativeX and toRelativeY give the group
            // offset, not the source label area. The relation offset is not set in this branch.
            command.setGroupOffset(classP.toRelativeX(p1.x), classP.toRelativeY(p1.y));
            isValidDrop = true;

        } else if (segmentIndex == 3
            && p instanceof ClassifierPresentation) {
            // the case of drop new specific on end point.
            ClassifierPresentation classP = (ClassifierPresentation)p;
            command.setNewSpecific(classP);
            command.setRelationOffset(classP.toRelativeX(p2.x), classP.toRelativeY(p2.y));
            isValidDrop = true;

        }

        // A drop on anything else, such as segment 0 over a non-classifier, sends no command, but
        // the preview is still cleared below.
        if (isValidDrop) {
            executeCommand(new CommandEvent(e.getSource(), e.getID(), "ModSharedPnts",
                                            command, e.getModifiers()));
        }
        clear();
        e.consume();
    }

    @Override
    protected void clear() {
        view.clearShapes();
        dragging = false;
        handles.clear();
        super.clear();
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        if (selectedItem == null) {
            return;
        }
        // Converts the cursor to world coordinates, the same space as the label areas and the
        // handle points.
        double x = viewport.toWorldCoordX(e.getX());
        double y = viewport.toWorldCoordY(e.getY());

        Point2D2 current = new Point2D2(x, y);
        LabelPresentation srcLabel = getSourceLabel(relation);
        LabelPresentation tgtLabel = getTargetLabel(relation);

        Area srcArea = srcLabel.getArea();
        Area tgtArea = tgtLabel.getArea();

        // The end point follows the cursor freely. The second point takes the cursor's x when
        // horizontal, or y otherwise, which keeps the first segment axis-aligned.
        if (segmentIndex == 0
            || segmentIndex == 3) {
            LineShape l = (LineShape)handles.get(0);
            Point2D2[] points = l.getPoints();

            if (isHorizontal()) {
                points[0] = current;
                points[1].x = current.x;
            } else {
                points[0] = current;
                points[1].y = current.y;
            }
            l.setPoints(points);

        } else if (segmentIndex == 1
                   && isHorizontal()) {
            // The group's start stays within the source label's width. For example, with a source
            // area at x = 100 and width 200, a cursor at x = 350 gives x = 300.
            x = clampX(srcArea, current.x);
            y = current.y;

            LineShape l = (LineShape)handles.get(0);
            Point2D2[] points = l.getPoints();
            points[0].x = x;
            points[1].x = x;
            points[1].y = y;
            points[2].y = y;
            l.setPoints(points);

            // Every child handle gets its corner's y and its third point moved to (x, y), so it
            // stays joined to the group handle's second point.
            for (int i = 1; i < handles.size(); i++) {
                l = (LineShape)handles.get(i);
                points = l.getPoints();
                points[1].y = y;
                points[2].x = x;
                points[2].y = y;
                l.setPoints(points);
            }

        } else if (segmentIndex == 1
                   && !isHorizontal()) {
            // Mirrors the horizontal branch with the axes swapped: y is clamped to the source
            // area's height and x follows the cursor.
            x = current.x;
            y = clampY(srcArea, current.y);

            LineShape l = (LineShape)handles.get(0);
            Point2D2[] points = l.getPoints();
            points[0].y = y;
            points[1].y = y;
            points[1].x = x;
            points[2].x = x;
            l.setPoints(points);

            for (int i = 1; i < handles.size(); i++) {
                l = (LineShape)handles.get(i);
                points = l.getPoints();
                points[1].x = x;
                points[2].x = x;
                points[2].y = y;
                l.setPoints(points);
            }

        } else if (segmentIndex == 2
                   && isHorizontal()) {
            // Here x is clamped to the target area, because this segment ends at the relation's
            // target.
            x = clampX(tgtArea, current.x);
            y = current.y;

            LineShape l = (LineShape)handles.get(0);
            Point2D2[] points = l.getPoints();
            points[1].y = y;
            points[2].y = y;
            l.setPoints(points);

            for (int i = 1; i < handles.size(); i++) {
                l = (LineShape)handles.get(i);
                points = l.getPoints();
                // Only the dragged relation's own child handle has its first two points moved to
                // x. The other relations keep their ends and only follow the shared y.
                if (l.getModel() == relation) {
                    points[0].x = x;
                    points[1].x = x;
                }
                points[1].y = y;
                points[2].y = y;
                l.setPoints(points);
            }

        } else if (segmentIndex == 2
                   && !isHorizontal()) {
            x = current.x;
            y = clampY(tgtArea, current.y);

            LineShape l = (LineShape)handles.get(0);
            Point2D2[] points = l.getPoints();
            points[1].x = x;
            points[2].x = x;
            l.setPoints(points);

            for (int i = 1; i < handles.size(); i++) {
                l = (LineShape)handles.get(i);
                points = l.getPoints();
                if (l.getModel() == relation) {
                    points[0].y = y;
                    points[1].y = y;
                }
                points[1].x = x;
                points[2].x = x;
                l.setPoints(points);
            }
        } else if (pointIndex == 0) {
            LineShape l = (LineShape)handles.get(0);
            Point2D2[] points = l.getPoints();
            if (isHorizontal()) {
                x = clampX(srcArea, current.x);
                points[0].x = x;
                points[1].x = x;
            } else {
                y = clampY(srcArea, current.y);
                points[0].y = y;
                points[1].y = y;
            }
            l.setPoints(points);
        } else if (pointIndex == 1) {
            LineShape l = (LineShape)handles.get(0);
            Point2D2[] points = l.getPoints();
            if (isHorizontal()) {
                y = current.y;
                points[1].y = y;
                points[2].y = y;
                l.setPoints(points);

                for (int i = 1; i < handles.size(); i++) {
                    l = (LineShape)handles.get(i);
                    points = l.getPoints();
                    points[1].y = y;
                    points[2].y = y;
                    l.setPoints(points);
                }
            } else {
                x = current.x;
                points[1].x = x;
                points[2].x = x;
                l.setPoints(points);

                for (int i = 1; i < handles.size(); i++) {
                    l = (LineShape)handles.get(i);
                    points = l.getPoints();
                    points[1].x = x;
                    points[2].x = x;
                    l.setPoints(points);
                }
            }
        } else if (pointIndex == 2) {
            LineShape l = (LineShape)handles.get(0);
            Point2D2[] points = l.getPoints();
            if (isHorizontal()) {
                x = clampX(tgtArea, current.x);
                points[0].x = x;
                points[1].x = x;
            } else {
                y = clampY(tgtArea, current.y);
                points[0].y = y;
                points[1].y = y;
            }
            l.setPoints(points);
        }
        // The handles are already updated in place, and the view is invalidated and repainted so
        // the preview shows the new shape.
        repaintHelper.invalidate();
        repaintHelper.repaint();
        e.consume();
    }

    /**
     * A group direction of 0 counts as horizontal. Any relation that is neither a generalization
     * nor a containment also counts as horizontal.
     */
    private boolean isHorizontal() {
        boolean result = true;
        if (relation instanceof GeneralizationPresentation) {
            GeneralizationPresentation genPres = (GeneralizationPresentation)relation;
            result = genPres.getGeneralizationGroup().getDirection() == 0;
        } else if (relation instanceof ContainmentPresentation) {
            ContainmentPresentation conPres = (ContainmentPresentation)relation;
            result = conPres.getContainmentGroup().getDirection() == 0;
        }
        return result;
    }

    /**
     * Limits x to [area.x, area.x + width]. For example, with x = 100 and width = 200, an input of
     * 50 gives 100, an input of 350 gives 300, and 180 is returned unchanged.
     */
    private double clampX(Area area, double x) {
        double xGuide = area.getX();
        double width = area.getWidth();

        if (xGuide > x) {
            x = xGuide;
        } else if (xGuide + width < x) {
            x = xGuide + width;
        }
        return x;
    }

    /**
     * Applies the same limit on the y axis, using the area's y and height.
     */
    private double clampY(Area area, double y) {
        double yGuide = area.getY();
        double height = area.getHeight();

        if (yGuide > y) {
            y = yGuide;
        } else if (yGuide + height < y) {
            y = yGuide + height;
        }
        return y;
    }

    /**
     * Holds three points: the group start and then the shared point twice. The drag code can then
     * move the second point as a corner while the third keeps one of its coordinates. For any
     * other relation type, the handle has no points and no model.
     */
    private LineShape createGroupHandle() {
        LineShape l = new LineShape();
        if (relation instanceof GeneralizationPresentation) {
            GeneralizationPresentation genPres = (GeneralizationPresentation)relation;
            GeneralizationGroupPresentation group = genPres.getGeneralizationGroup();
            Point2D2 p1 = group.getStartPoint();
            Point2D2 p2 = group.getSharedPoint();
            Point2D2[] p = {new Point2D2(p1), new Point2D2(p2), new Point2D2(p2)};
            l.setPoints(p);
            l.setModel(group);
        } else if (relation instanceof ContainmentPresentation) {
            ContainmentPresentation conPres = (ContainmentPresentation)relation;
            ContainmentGroupPresentation group = conPres.getContainmentGroup();
            Point2D2 p1 = group.getStartPoint();
            Point2D2 p2 = group.getSharedPoint();
            Point2D2[] p = {new Point2D2(p1), new Point2D2(p2), new Point2D2(p2)};
            l.setPoints(p);
            l.setModel(group);
        }
        return l;
    }

    /**
     * Creates one handle per relation in the group. mouseReleased expects the dragged relation to
     * be among them, because it finds that handle by model. The result is an empty list when the
     * relation is neither a generalization nor a containment.
     */
    private List createChildHandles() {
        List l = new ArrayList();
        List children = null;
        if (relation instanceof GeneralizationPresentation) {
            GeneralizationPresentation genPres = (GeneralizationPresentation)relation;
            GeneralizationGroupPresentation genGroup = genPres.getGeneralizationGroup();
            children = genGroup.getRelations();
        } else if (relation instanceof ContainmentPresentation) {
            ContainmentPresentation conPres = (ContainmentPresentation)relation;
            ContainmentGroupPresentation conGroup = conPres.getContainmentGroup();
            children = conGroup.getRelations();
        }

        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                BinaryRelationPresentation child = (BinaryRelationPresentation)children.get(i);
                l.add(createHandle(child));
            }
        }
        return l;
    }

    /**
     * Takes the relation's points at indexes 3, 2 and 1, in that order, and skips index 0. The
     * relation needs at least four points, or the array access throws.
     */
    private LineShape createHandle(BinaryRelationPresentation rel) {
        LineShape l = new LineShape();
        Point2D2[] pAry = rel.getPoints().toArray(new Point2D2[0]);
        Point2D2[] p = {
            new Point2D2(pAry[3]),
            new Point2D2(pAry[2]),
            new Point2D2(pAry[1])
        };
        l.setPoints(p);
        l.setModel(rel);
        return l;
    }

    /**
     * Casts the source presentation to LabelPresentation. The result is null for any relation that
     * is neither a generalization nor a containment.
     */
    private LabelPresentation getSourceLabel(BinaryRelationPresentation rel) {
        if (rel instanceof GeneralizationPresentation) {
            return (LabelPresentation)((GeneralizationPresentation)rel).getSourcePresentation();
        } else if (rel instanceof ContainmentPresentation) {
            return (LabelPresentation)((ContainmentPresentation)rel).getSourcePresentation();
        }
        return null;
    }

    private LabelPresentation getTargetLabel(BinaryRelationPresentation rel) {
        if (rel instanceof GeneralizationPresentation) {
            return (LabelPresentation)((GeneralizationPresentation)rel).getTargetPresentation();
        } else if (rel instanceof ContainmentPresentation) {
            return (LabelPresentation)((ContainmentPresentation)rel).getTargetPresentation();
        }
        return null;
    }

    /**
     * Gives the group's shared point, which mouseReleased uses as the default new shared point.
     */
    private Point2D2 getEndPoint(BinaryRelationPresentation rel) {
        if (rel instanceof GeneralizationPresentation) {
            return ((GeneralizationPresentation)rel).getGeneralizationGroup().getSharedPoint();
        } else if (rel instanceof ContainmentPresentation) {
            return ((ContainmentPresentation)rel).getContainmentGroup().getSharedPoint();
        }
        return null;
    }
}
