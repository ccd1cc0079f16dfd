/*
 * Attaches a time constraint to a sequence message. Each move hit-tests the pointer on layer 1 and
 * keeps any SequenceMessagePresentation found in hoveredMessage. It traces that message's points
 * with an arrow outline on the feedback layer, or collapses the outline to one point when nothing
 * is hit. A left-button release fires a CreateTimeConstraintCommand with the hovered message and a
 * new, initialised constraint presentation; with no hovered message, nothing is fired. Entering
 * and leaving the canvas adds and removes the outline.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.ArrowShape;
import net.dalvavo.jomt.jview.DiagramElementView;
import app.menu.handlers.MouseButtonUtil;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.SequenceMessagePresentation;
import net.dalvavo.jmodel.impl.TimeConstraintPresentationImpl;

public class CreateTimeConstraintMode extends DiagramMode {

    /**
     * Message under the pointer on the last move; the release handler does no hit test of its own
     * and relies on this value.
     */
    private SequenceMessagePresentation hoveredMessage;
    private ArrowShape feedbackLine = new ArrowShape();

    public CreateTimeConstraintMode() {
        feedbackLine.setLineStyle((byte) 3);
        feedbackLine.setLineWidth(2);
        feedbackLine.setFillStyle((byte) 0);
    }

    public void mouseClicked(MouseEvent e) {
        e.consume();
    }

    public void mouseReleased(MouseEvent e) {
        if (MouseButtonUtil.isLeftButton(e)) {

            DiagramElementView selectedTool = this.editor
                    .getEditingView();
            if (selectedTool != null) {
                handleSelection(e, false);

                selectedTool.setActive(false);
                this.canvas.requestFocus();
            }

            this.canvas.clearSelection();

            CreateTimeConstraintCommand commnad = new CreateTimeConstraintCommand();

            TimeConstraintPresentationImpl timeConstraintPresentation
                    = this.createTimeConstraintPresentation();

            // A release over no message only consumes the event; the selection has already been
            // cleared above.
            if (hoveredMessage == null) {
                e.consume();
                return;
            }

            commnad.setTimeConstraint(timeConstraintPresentation);
            commnad.setShiftPressed(e.isShiftDown());

            commnad.setMessage(hoveredMessage);

            fireCommand(new CommandEvent(e.getSource(), e.getID(), "CreateTimeConstraint", commnad,
                    e.getModifiers()));

            e.consume();

            this.feedbackLayer.clear();

            // With Shift held, the hover is forgotten and a one-point outline is re-added, because
            // feedbackLayer.clear removed it; the next move fills it in again.
            if (e.isShiftDown()) {
                hoveredMessage = null;
                feedbackLine.setPoints(new Point2D2[] { new Point2D2(0.0, 0.0) });
                this.feedbackLayer.add(feedbackLine);
            }

        }
    }

    /**
     * Casts to the Impl type so initialize can be called before the presentation is used.
     */
    public TimeConstraintPresentationImpl createTimeConstraintPresentation() {

        TimeConstraintPresentationImpl timeConstraintPresentation = 
                (TimeConstraintPresentationImpl) JmodelFactory.eINSTANCE.createTimeConstraintPresentation();
        timeConstraintPresentation.initialize();
        return timeConstraintPresentation;

    }

    /**
     * Takes the top presentation on the hit layer and passes it through resolvePresentation. Only
     * a SequenceMessagePresentation result counts as a hit; anything else returns null.
     */
    private SequenceMessagePresentation findMessageAt(Point2D2 p) {
        int layer = getMessageHitLayer();

        JomtPresentation jomtPresentation = getTopPresentation(findItemsAt(p, layer, false));

        JomtPresentation hitElement = resolvePresentation(jomtPresentation);
        if (hitElement instanceof SequenceMessagePresentation) {
            return (SequenceMessagePresentation) hitElement;
        } else {
            return null;
        }
    }

    /**
     * Subclasses can override this to hit-test messages on another layer.
     */
    protected int getMessageHitLayer() {
        // メッセージ
        return 1;
    }

    public void mousePressed(MouseEvent e) {
        if (MouseButtonUtil.isPopupTrigger(e)) {
            return;
        } else {
            e.consume();
        }
    }

    public void mouseEntered(MouseEvent e) {
        this.feedbackLayer.add(this.feedbackLine);
        e.consume();
    }

    public void mouseExited(MouseEvent e) {
        this.feedbackLayer.remove(this.feedbackLine);
        e.consume();
    }

    public void mouseDragged(MouseEvent e) {
        if (MouseButtonUtil.isPopupTrigger(e)) {
            return;
        } else {
            mouseMoved(e);
        }
    }

    public void mouseMoved(MouseEvent e) {

        double x = this.viewport.toWorldCoordX(e.getX());
        double y = this.viewport.toWorldCoordY(e.getY());
        SequenceMessagePresentation hovered = findMessageAt(new Point2D2(x, y));

        if (hovered == null) {
            hoveredMessage = null;
            feedbackLine.setPoints(new Point2D2[] { new Point2D2() });
        } else {
            hoveredMessage = hovered;
            // The outline copies the message's point list into an array, so it follows the
            // message's whole path.
            feedbackLine.setPoints(
                    hoveredMessage.getPoints().toArray(new Point2D2[] {}));
        }
        // Invalidate and then repaint, so the moved outline is redrawn straight away.
        this.canvas.invalidateView();
        this.canvas.repaintView();
        e.consume();
    }

    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void keyPressed(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
    }

}
