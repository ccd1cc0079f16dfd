/*
 * Base mode for placing a classifier with one click. Mouse moves track a feedback rectangle and,
 * in sourceRect, the rectangle presentation that updateRectPresentation picks under the pointer. A
 * primary-button release gets a command and presentation from the subclass hooks. It places the
 * presentation at the click in world coordinates, sets depth, parent and diagram, and fires the
 * command as a CommandEvent. With Shift held the mode stays ready for the next placement.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.Bounds2;
import app.menu.handlers.MouseButtonUtil;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.ComponentPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.NodeInstancePresentation;
import net.dalvavo.jmodel.NodePresentation;
import net.dalvavo.jmodel.PackagePresentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jcontrol.CreateClassifierCommand;

public abstract class CreateClassifierMode extends DiagramMode {

    /**
     * The rectangle presentation last picked under the pointer. It becomes the parent of the new
     * element and is null when none was picked.
     */
    protected RectPresentation sourceRect = null;
    /**
     * The feedback shape starts at zero size; the constructor sets its style.
     */
    protected Bounds2 feedbackShape = new Bounds2(0.0, 0.0, 0.0, 0.0);

    public CreateClassifierMode() {
        super();
        feedbackShape.setShapeType((byte) 3);
        feedbackShape.setLineWidth(2);
        feedbackShape.setFillStyle((byte) 0);
    }

    public void mouseClicked(MouseEvent evt) {
        evt.consume();
    }

    public void mouseReleased(MouseEvent evt) {
        if (!MouseButtonUtil.isPrimaryButton(evt)) {
            return;
        }
        handleSelection(evt, false);

        canvas.endFeedback();
        // The command is created before the presentation. If createPresentation returns null, the
        // method returns after the feedback ended, without firing or consuming the event.
        CreateClassifierCommand command = createClassifierCommand();

        LabelPresentation presentation = createPresentation();
        if (presentation == null) {
            return;
        }
        // Screen pixels are converted to world coordinates, so placement is right at any zoom or
        // scroll.
        double wx = viewport.toWorldCoordX(evt.getX());
        double wy = viewport.toWorldCoordY(evt.getY());
        Point2D2 ptEx = new Point2D2(wx, wy);
        placePresentation(presentation, ptEx);

        UMLDiagram diagram = (UMLDiagram) getDiagram();
        // This overrides the depth placePresentation set from the viewer's current diagram, using
        // the count from getDiagram(). For example, with 3 presentations the depth is 2.
        presentation.setDepth(NodeFinder.getPresentationCount(diagram) - 1);
        // The parent may be null when the pointer was over no picked rectangle.
        command.setParentPresentation(sourceRect);
        command.setPresentation(presentation);
        command.setDiagram(diagram);
        command.setRefreshOnFinish(evt.isShiftDown());

        CommandEvent event = new CommandEvent(
                evt.getSource(),
                evt.getID(),
                getCommandName(),
                command,
                evt.getModifiers());
        fireCommandEvent(event);

        evt.consume();
        /* clear the feedback */
        feedbackLayer.clear();
        // Without Shift the feedback layer stays empty. With Shift the parent is forgotten and a
        // zero-size feedback shape is added back, so the next move redraws it for another
        // placement.
        if (evt.isShiftDown()) {
            sourceRect = null;
            feedbackShape.setBounds(0.0, 0.0, 0.0, 0.0);
            feedbackLayer.add(feedbackShape);
        }
    }

    protected void placePresentation(LabelPresentation presentation, Point2D2 ptEx) {
        presentation.setLocation(ptEx);
        presentation.setDepth(NodeFinder.getPresentationCount(diagramViewer.getCurrentDiagram()) - 1);
    }

    protected abstract CreateClassifierCommand createClassifierCommand();

    protected abstract LabelPresentation createPresentation();

    protected abstract String getCommandName();

    /** mouse pressed */
    public void mousePressed(MouseEvent evt) {
        // Secondary-button presses return unconsumed, so other handlers still see them.
        if (MouseButtonUtil.isSecondaryButton(evt)) {
            return;
        }
        evt.consume();
    }

    /** mouse entered */
    public void mouseEntered(MouseEvent evt) {
        /* show the feedback */
        feedbackLayer.add(feedbackShape);
        evt.consume();
    }

    public void mouseExited(MouseEvent evt) {
        feedbackLayer.remove(feedbackShape);
        evt.consume();
    }

    public void mouseDragged(MouseEvent evt) {
        if (MouseButtonUtil.isSecondaryButton(evt)) {
            return;
        }
        // Dragging with any button but the secondary one is handled like a move.
        mouseMoved(evt);
    }

    public void mouseMoved(MouseEvent evt) {
        double wx = viewport.toWorldCoordX(evt.getX());
        double wy = viewport.toWorldCoordY(evt.getY());
        Point2D2 pt = new Point2D2(wx, wy);
        // sourceRect is replaced by whatever updateRectPresentation returns for the point, given
        // the previous value and the feedback shape.
        sourceRect = updateRectPresentation(sourceRect, feedbackShape, pt);
        onMoved(pt);
        evt.consume();
    }

    /**
     * Hook called after sourceRect is updated on each move; empty by default.
     */
    protected void onMoved(Point2D2 pt) {
    }

    /** key typed */
    public void keyTyped(KeyEvent evt) {
    }

    @Override
    public void keyPressed(KeyEvent evt) {
    }

    public void keyReleased(KeyEvent evt) {
    }

    /**
     * True only for package, component, node and node-instance presentations; every other element
     * gives false.
     */
    protected boolean acceptsRect(DiagramElement element) {
        if (element instanceof PackagePresentation
                || element instanceof ComponentPresentation
                || element instanceof NodePresentation
                || element instanceof NodeInstancePresentation) {
            return true;
        }
        return false;
    }

}
