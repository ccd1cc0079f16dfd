/*
 * Lets the user draw a free line in two or more mouse events. A left press while idle puts a
 * dashed preview arrow on the overlay layer and records the start point. Mouse moves and drags
 * then update the end point, snapping it to horizontal or vertical while Shift is held. A left
 * release after at least one move builds a CreateLineCommand and fires it. A UML diagram gets a
 * LinePresentation; any other diagram gets a GraphicalShape wrapping a Line element. A release
 * with another button, or Escape, removes the preview and returns to idle; idle, endPoint and
 * hasMoved together track progress.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.ArrowShape;
import app.menu.handlers.DiagramFactory;
import app.menu.handlers.MouseButtonUtil;
import app.menu.handlers.StyleLookup;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;

import net.dalvavo.dd.dc.DCFactory;
import net.dalvavo.dd.dc.Point;
import net.dalvavo.dd.dg.DGFactory;
import net.dalvavo.dd.dg.GraphicalElement;
import net.dalvavo.dd.dg.Line;
import net.dalvavo.dd.dg.Style;
import net.dalvavo.dd.di.DIPackage;
import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.LinePresentation;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jcontrol.CreateLineCommand;
import net.dalvavo.notation.GraphicalShape;
import net.dalvavo.notation.NotationPackage;

/**
 * Line creation mode.
 */
public class CreateLineMode extends DiagramMode {
    private ArrowShape previewLine;
    private Point2D2 startPoint;
    private Point2D2 endPoint;
    /**
     * Two-element buffer reused for every preview update: index 0 holds the start point and index
     * 1 the current end point, and the whole array is handed to previewLine.setPoints.
     */
    Point2D2[] points; // TODO Reduce number of Objects

    /** True while no line is being drawn. */
    boolean idle = true;
    /**
     * Set by the first mouseMoved after a press. Until then mouseReleased ignores the release, so
     * both press-drag-release and click-move-click finish a line.
     */
    boolean hasMoved = false;

    /** True while Shift keeps the line horizontal or vertical. */
    protected boolean shiftConstrained = false;

    /**
     * Allocates the two buffer points once, so later moves only copy coordinates into them.
     */
    public CreateLineMode() {
        super();

        points = new Point2D2[2];
        for (int i = 0; i < points.length; i++) {
            points[i] = new Point2D2();
        }
    }

    // ==================================================
    // mouse event
    // ==================================================
    public void mouseClicked(MouseEvent e) {
        // Clicks are only marked consumed; the line is driven by press, move and release.
        e.consume();
    }

    public void mouseReleased(MouseEvent event) {
        if (!idle) {
            // A release with no movement leaves the line in progress; the next press is also
            // absorbed while not idle, so the following release completes it.
            if (endPoint == null || !hasMoved) {
                event.consume();
                return;
            }

            // Cancelling does the same reset as Escape: remove the preview, repaint, and clear
            // idle, endPoint and hasMoved.
            if (!MouseButtonUtil.isLeftButton(event)) {
                // any other button cancels the operation
                overlayLayer.removeShape(previewLine);
                canvas.repaint();
                idle = true;
                endPoint = null;
                hasMoved = false;

                return;
            }

            // create line with shape
            canvas.commitShapes();

            // The end point comes from the release position, not the stored endPoint.
            // shiftConstrained keeps the value from the last move or drag, so Shift must have been
            // held then for snapping to apply.
            Point2D2 iEP = constrainPoint(
                    transform.toWorldCoordX(event.getX()),
                    transform.toWorldCoordY(event.getY()));
            // The returned line uses the four coordinates exactly as passed.
            Line2D.Double line = createLine(startPoint.x, startPoint.y, iEP.getX(), iEP.getY());
            CreateLineCommand command = new CreateLineCommand();
            if (getDiagram() instanceof UMLDiagram) {
                LinePresentation linePresentation = JmodelFactory.INSTANCE.createLinePresentation();
                linePresentation.setStartPoint(new Point2D2(line.getX1(), line.getY1()));
                linePresentation.setEndPoint(new Point2D2(line.getX2(), line.getY2()));
                // Depth is one less than the presentation count on the editor's diagram; for
                // example, 5 presentations give depth 4.
                linePresentation.setDepth(NodeFinder.countPresentations(editor.getDiagram()) - 1);
                command.setShape(linePresentation);
            } else {
                GraphicalShape shape = createLineShape(
                        DCFactory.INSTANCE.createPoint(line.getX1(), line.getY1()),
                        DCFactory.INSTANCE.createPoint(line.getX2(), line.getY2()));
                command.setShape(shape);
            }

            command.setDiagramModel(editor.getDiagram());
            // Holding Shift at release sets the command's update-view flag.
            command.setUpdateView(event.isShiftDown());
            CommandEvent coe = new CommandEvent(
                    event.getSource(), event.getID(), "CreateLine", command, event.getModifiers());
            fireCommand(coe);

            // After firing, the mode returns to idle so the next left press starts a new line.
            overlayLayer.removeShape(previewLine);
            canvas.repaint();

            idle = true;
            endPoint = null;
            hasMoved = false;

            event.consume();
        }
    }


    public void mousePressed(MouseEvent event) {
        if (MouseButtonUtil.isPopupTrigger(event)) {
            return;
        }

        // A press while a line is in progress only gets consumed, falling through to the final
        // consume.
        if (idle) {
            if (!MouseButtonUtil.isLeftButton(event)) {
                // only the left button starts a line
                return;
            }
            // Any existing selection is cleared before drawing starts.
            editor.clearSelection();
            previewLine = new ArrowShape();
            previewLine.setLineStyle((byte) 3);

            overlayLayer.addShape(previewLine);

            // update start point
            double x = transform.toWorldCoordX(event.getX());
            double y = transform.toWorldCoordY(event.getY());
            // The start point is stored in world coordinates and copied into points[0] for the
            // preview.
            startPoint = new Point2D2(x, y);

            points[0].copyFrom(startPoint);

            // A non-null endPoint is what mouseMoved checks to know that a line is in progress.
            endPoint = new Point2D2();

            idle = false;
            event.consume();
        }
        event.consume();
    }

    /**
     * Dragging is handled exactly like moving, so the preview follows the pointer in both cases.
     */
    public void mouseDragged(MouseEvent event) {
        if (MouseButtonUtil.isPopupTrigger(event)) {
            return;
        }
        updateShiftState(event);
        mouseMoved(event);
    }

    private void updateShiftState(MouseEvent event) {
        if (event.isShiftDown()) {
            shiftConstrained = true;
        } else {
            shiftConstrained = false;
        }
    }

    public void mouseMoved(MouseEvent event) {
        event.consume();

        // Moves while idle do nothing beyond consuming the event.
        if (endPoint == null) {
            return;
        }

        updateShiftState(event);

        hasMoved = true;

        double worldX = transform.toWorldCoordX(event.getX());
        double worldY = transform.toWorldCoordY(event.getY());
        // The end point is overwritten in place with the pointer's world position, then optionally
        // snapped.
        endPoint.set(worldX, worldY);

        // constrain endpoint
        if (shiftConstrained) {
            constrainEndPoint();
        }

        // for ArrowShape
        points[1].set(endPoint.x, endPoint.y);

        previewLine.setPoints(points);

        // repaint
        canvas.clearOverlay();
        canvas.drawShapes();

        selectAllAt(event);
    }

    /**
     * Keeps the given end point horizontal or vertical to the start point while Shift is held.
     *
     * @param endX
     * @param endY
     * @return the constrained point
     */
    private Point2D2 constrainPoint(double endX, double endY) {
        // Snaps to whichever axis moved further. With start (0,0), end (10,3) gives (10,0); a tie
        // such as (5,5) is not greater, so x snaps and gives (0,5), a vertical line.
        if (shiftConstrained) {
            if (Math.abs(endX - startPoint.x) > Math.abs(endY - startPoint.y)) {
                endY = startPoint.y;
            } else {
                endX = startPoint.x;
            }
        }
        // A new point is returned; the arguments and fields stay untouched.
        return new Point2D2(endX, endY);
    }

    /**
     * Same snapping rule as constrainPoint, but applied in place to the endPoint field.
     */
    private void constrainEndPoint() {
        if (shiftConstrained) {
            if (Math.abs(endPoint.x - startPoint.x) > Math.abs(endPoint.y - startPoint.y)) {
                endPoint.y = startPoint.y;
            } else {
                endPoint.x = startPoint.x;
            }
        }
    }

    // ==================================================
    // key event
    // ==================================================
    /**
     * @param ev
     */
    public void keyTyped(KeyEvent ev) {
    }

    /**
     * @param ev
     */
    @Override
    public void keyPressed(KeyEvent ev) {
    }

    /**
     * ESC cancels the operation.
     *
     * @param event
     */
    public void keyReleased(KeyEvent event) {
        // Only Escape reacts; it performs the same reset as a non-left release.
        if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
            overlayLayer.removeShape(previewLine);
            canvas.repaint();
            idle = true;
            endPoint = null;
            hasMoved = false;
        }
    }

    // ==================================================
    // utilities
    // ==================================================
    /**
     * @param x1
     * @param y1
     * @param x2
     * @param y2
     * @return
     */
    private Line2D.Double createLine(double x1, double y1, double x2, double y2) {

        // constrain endpoint
        constrainEndPoint();

        return new Line2D.Double(x1, y1, x2, y2);
    }

    /**
     * Creates the shape for a line between the given points. For customizing shape.
     *
     * @param startPoint Start point of the shape
     * @param endPoint   End point of the shape
     * @return Generated shape
     */
    protected GraphicalShape createLineShape(final Point startPoint, final Point endPoint) {
        // The geometry is built first and then wrapped. Subclasses can override createShape or
        // createLineElement to customize either part.
        GraphicalElement geo = createLineElement(startPoint, endPoint);
        GraphicalShape shape = createShape();
        shape.setGraphicalElement(geo);
        return shape;
    }

    /**
     * Creates target graphical shape.
     *
     * @return the created shape
     */
    protected GraphicalShape createShape() {
        // Asks the diagram's factory for a graphical-shape diagram element. Any result that is not
        // a GraphicalShape ends in UnsupportedOperationException.
        Object elem = DiagramFactory.create(getDiagram(), DIPackage.INSTANCE.diagramElement,
                NotationPackage.INSTANCE.graphicalShape);
        if (!(elem instanceof GraphicalShape)) {
            throw new UnsupportedOperationException("\u672a\u5bfe\u5fdc\u306e\u56f3");
        }
        GraphicalShape shape = (GraphicalShape) elem;
        return shape;
    }

    /**
     * Creates line element from specified start and end points.
     *
     * @param startPoint
     * @param endPoint
     * @return
     */
    protected GraphicalElement createLineElement(final Point startPoint, final Point endPoint) {
        // The style named "Line" is looked up on the current diagram and attached to the new Line
        // element.
        Style style = StyleLookup.findStyle(getDiagram(), "Line");

        Line geo = DGFactory.INSTANCE.createLine();
        geo.setStart(startPoint);
        geo.setEnd(endPoint);
        geo.getStyles().add(style);

        return geo;
    }
}
