/*
 * Lets the user draw an edge where only one end sits on a diagram element, while the other end is
 * tied to an invisible shape made for the purpose. The first left press fixes the start point,
 * snapping it to the source item's center when center snap is on. A release that isConnectable
 * accepts sets the target and second point, and once the release is far from the press, finishLink
 * commits and then clears. commitLink builds the edge, its anchors and its line constraint, and
 * runs them as a CreateSingleEndEdgeCommand job in the diagram's editing domain. Points, items,
 * endPoint2, anchorPoint and createdEdge carry state between events until clear resets them.
 */
package net.dalvavo.ui.control.mode;

import app.ui.property.AppContext;
import app.menu.handlers.CommandJob;
import app.menu.handlers.CommandRunner2;
import app.menu.handlers.DiagramItem;
import app.menu.handlers.ElementModelUtil;
import app.menu.handlers.GeometryUtil;
import app.menu.handlers.MouseButtonUtil;
import app.menu.handlers.NotationSwitch;
import app.menu.handlers.ReferenceCommandFactory;

import java.awt.event.MouseEvent;
import java.util.List;

import net.dalvavo.dd.dc.DCFactory;
import net.dalvavo.dd.dc.Point;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.ElementSets;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.notation.AnchorConstraint;
import net.dalvavo.notation.Curve;
import net.dalvavo.dd.di.Edge;
import net.dalvavo.notation.LineConstraint;
import net.dalvavo.notation.NotationFactory;
import net.dalvavo.notation.NotationPackage;
import net.dalvavo.notation.RatioAnchor;
import net.dalvavo.dd.di.Shape;
import net.dalvavo.notation.provider.AnchorConstraintProvider;
import net.dalvavo.ui.control.CreateSingleEndEdgeCommand;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;

public abstract class CreateSingleEndEdgeMode extends CreateRelationMode {

    /**
     * 2回目のクリックの点
     */
    protected Point2D2 endPoint2 = null;

    /**
     * 作成する要素の位置
     */
    protected Point anchorPoint = DCFactory.eINSTANCE.createPoint(0.0, 0.0);

    /**
     * Holds the edge taken from buildEdgeParts, from commitLink until clear.
     */
    private Edge createdEdge = null;

    @Override
    public void mousePressed(MouseEvent event) {
        // Returns without consuming the event, so popup triggers are left for other handling.
        if (MouseButtonUtil.isPopupTrigger(event)) {
            return;
        }
        Point2D2 point = toWorldPoint(event);
        diagramView.cancelEditing();
        handleSelection(event, true);
        // Only the first press starts a link; while startPoint is set, later presses are just
        // consumed.
        if (startPoint == null) {
            if (!MouseButtonUtil.isLeftButton(event)) {
                event.consume();
                return;
            }
            sourceItem = findElementAt(event);
            DiagramElement model = elementOf(sourceItem);
            if (isSourceAllowed(model)) {
                Point2D2 center = null;
                // Example: with snap on, a click at (43,28) on an item centered at (40,30) sets
                // startPoint to a copy of (40,30), while pressPoint keeps (43,28).
                if (isCenterSnap() && null != sourceItem && null != (center = getCenterPoint(sourceItem))) {
                    startPoint = new Point2D2(center);
                    endPoint = startPoint;
                } else {
                    startPoint = point;
                    endPoint = startPoint;
                }
                pressPoint = point;
                points.add(startPoint);
            } else {
                // When the source is not allowed, the link starts at a free point, which later
                // ends on the hidden shape.
                sourceItem = null;
                startPoint = point;
                endPoint = startPoint;
                pressPoint = point;
                points.add(startPoint);
            }
            event.consume();
            return;
        }
        event.consume();
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        // A release with no link in progress is consumed only for the left button.
        if (startPoint == null) {
            if (MouseButtonUtil.isLeftButton(event)) {
                event.consume();
            }
            return;
        }
        // A popup-trigger release drops the pending link.
        if (MouseButtonUtil.isPopupTrigger(event)) {
            // キャンセル
            cancelLink();
            return;
        }

        diagramView.cancelEditing();
        diagramView.requestFocus();

        Point2D2 point = toWorldPoint(event);
        DiagramItem item = findElementAt(event);
        if (!isConnectable(sourceItem, item)) {
            // Returns without consuming or clearing, so the start point stays pending for a later
            // release.
            return;
        }

        handleSelection(event, true);
        targetItem = item;
        endPoint2 = point;

        // A release close to the press leaves the link pending; the next press is consumed and the
        // next far release finishes it, which gives the two-click flow.
        if (isFarFromPress(point)) {
            finishLink(event);
        }

        event.consume();
    }



    @Override
    protected void finishLink(MouseEvent event) {
        // Makes the target point the last entry of points, which buildEdgeParts reads for the
        // target anchor.
        points.add(endPoint2);

        commitLink(event);
        clear();
    }

    @Override
    public void commitLink(MouseEvent event) {
        // A non-left button creates nothing, but finishLink still calls clear afterwards.
        if (!MouseButtonUtil.isLeftButton(event)) {
            return;
        }
        final Diagram diagram = this.getDiagram();

        TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(diagram);

        //作成場所
        ReferenceCommandFactory factory = createEdgeContext();

        // A new hidden shape is made on each commit and takes the place of whichever end has no
        // element.
        Shape endShape = createHiddenShape();
        DiagramElement source = elementOf(sourceItem);
        DiagramElement target = elementOf(targetItem);
        // Slots: [0] edge, [1] source anchor or null, [2] target anchor or null, [3] line
        // constraint.
        final Object[] components = this.buildEdgeParts();

        this.createdEdge = (Edge) components[0];
        this.createdEdge.setSource(source != null ? source : endShape);
        this.createdEdge.setTarget(target != null ? target : endShape);

        CreateSingleEndEdgeCommand cmd = new CreateSingleEndEdgeCommand();
        cmd.setValue(factory);
        cmd.setLocation(this.anchorPoint);
        cmd.setParent(diagram);
        //隠しノード
        cmd.setShape(endShape);
        cmd.setEdge(this.createdEdge);
        cmd.setSourceValue(components[1]);
        cmd.setTargetValue(components[2]);
        cmd.setConstraint(components[3]);
        cmd.setRefreshView(event.isShiftDown());

        CommandJob job = new CommandJob(domain, cmd.buildCommand(domain));
        // The field is copied to a local because finishLink calls clear right after this method,
        // which nulls createdEdge before the job completes and the selection runs.
        Edge edge = createdEdge;
        CommandRunner2.execute(job, true).thenRun(() -> selectEdge(edge));
        job.schedule();

        event.consume();

        // Shift both asks for a view refresh in the command and is passed on as the auto flag.
        if (AppContext.toolState != null) {
            final boolean isAuto = event.isShiftDown();
            AppContext.toolState.onElementCreated(isAuto);
        }
    }

    private ReferenceCommandFactory createEdgeContext() {
        Point2D2 location = GeometryUtil.toGeomPoint(anchorPoint);
        // Only the diagram and the anchor location are given; the other two arguments are null.
        return new ReferenceCommandFactory(getDiagram(), null, location, null);
    }




    /**
     * True only when exactly one item is present and its element passes canLink. Two elements or
     * two free points are never linked.
     */
    private boolean isConnectable(DiagramItem source, DiagramItem target) {
        if (source == null && target != null) {
            DiagramElement model = elementOf(target);
            return canLink(model);
        } else if (source != null && target == null) {
            DiagramElement model = elementOf(source);
            return canLink(model);
        }
        return false;
    }


    @Override
    protected Object[] buildEdgeParts() {
        Object[] components = new Object[4];
        Edge edge = this.newEdge();
        LineConstraint constraint = this.createLineConstraint();
        DiagramElement source = elementOf(sourceItem);
        DiagramElement target = elementOf(targetItem);

        AnchorConstraint sourceConstraint = this.createAnchorConstraint(constraint, source,
                GeometryUtil.toPoint(points.get(0)));
        AnchorConstraint targetConstraint = this.createAnchorConstraint(constraint, target,
                GeometryUtil.toPoint(points.get(points.size() - 1)));

        components[0] = edge;
        @SuppressWarnings("unchecked")
        List<Point> linePoints = (List<Point>) NotationSwitch.CONTROL_POINTS.doSwitch(constraint);
        if (ElementSets.isStraightLine(constraint)) {
            if (isCenterSnap() || source instanceof Edge) {
                // Puts the raw press point back in place of a snapped start, or when the source is
                // an edge.
                points.set(0, pressPoint);
            }

            if (isCenterSnap() || target instanceof Edge) {
                points.set(points.size() - 1, endPoint2);
            }
        } else if (constraint instanceof Curve && points.size() > 4) {
            Point p2 = GeometryUtil.toPoint(points.get(1));
            Point pL2 = GeometryUtil.toPoint(points.get(points.size() - 2));
            linePoints.add(p2);
            linePoints.add(pL2);
        } else {
            // Adds every interior point; with three points only p1 is added, and with two the
            // sublist is empty.
            List<Point> middlePoints = GeometryUtil.toPoints(points).subList(1, points.size() - 1);
            linePoints.addAll(middlePoints);
        }

        // An anchor is left out (null) when center snap is on, the end is not an edge and the
        // anchor is a RatioAnchor.
        if (source instanceof Edge || !isCenterSnap() || !(sourceConstraint instanceof RatioAnchor)) {
            components[1] = sourceConstraint;
        }
        if (target instanceof Edge || !isCenterSnap() || !(targetConstraint instanceof RatioAnchor)) {
            components[2] = targetConstraint;
        }
        components[3] = constraint;
        return components;
    }

    protected AnchorConstraint createAnchorConstraint(LineConstraint constraint, DiagramElement target, Point point) {
        // No element means no anchor; that end is the hidden shape.
        if (null == target) {
            return null;
        }
        return AnchorConstraintProvider.createAnchor(constraint, target, point);
    }

    @Override
    protected LineConstraint createLineConstraint() {
        return (LineConstraint) NotationFactory.eINSTANCE.create(NotationPackage.Literals.LINE_CONSTRAINT);
    }



    protected abstract Shape createShape();

    protected abstract EModelElement createShapeModel();

    /**
     * Subclasses supply the shape and its model. The model is attached before the shape is hidden.
     */
    protected Shape createHiddenShape() {
        Shape shape = createShape();
        ElementModelUtil.attachModel(shape, createShapeModel());
        shape.setVisible(false);
        return shape;
    }


    @Override
    protected void clear() {
        this.endPoint2 = null;
        this.createdEdge = null;
        // A new Point is made rather than resetting the old one, which was handed to the last
        // command.
        this.anchorPoint = DCFactory.eINSTANCE.createPoint(0.0, 0.0);
        super.clear();
    }

    protected void selectEdge(Edge edge) {
        // Uses whichever view is active when the job completes.
        DiagramView view = AppContext.EDITING.getActiveView();
        view.select(view.getPresentation(edge));
    }

    @Override
    protected EObject createEdgeModel() {
        return createOwnerElement();
    }
    protected abstract EModelElement createOwnerElement();
}
