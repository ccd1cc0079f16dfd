/*
 * A mode that adds a boundary to the mind-map topic under the mouse. Moves and drags map the
 * pointer to world coordinates and call updateHoveredShape, which keeps hoveredTopic and the
 * hoverRect outline in step; the outline is in the overlay only while the mouse is over the
 * canvas. A left release over a hovered topic fires a CreateMMBoundaryCommand for it, and
 * isCandidateTarget limits hovering to unlocked topics with no visible boundary.
 */
package net.dalvavo.jomt.jcontrol.mode;

import common.Rect;
import app.menu.handlers.MouseButtonUtil;
import net.dalvavo.golf.widget.Selection;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.geom2D.Point2D;
import net.dalvavo.jmodel.PackagePresentation;
import net.dalvavo.jomt.jcontrol.CreateMMBoundaryCommand;
import net.dalvavo.notation.mindmap.MMBoundaryShape;
import net.dalvavo.notation.mindmap.MMNotationFactory;
import net.dalvavo.notation.mindmap.MMTopicShape;

public class CreateMMBoundaryMode extends MMDiagramMode {

    /**
     * Written by mouseMoved and read by mouseReleased; null when the pointer is over no candidate
     * topic.
     */
    protected MMTopicShape hoveredTopic;
    /**
     * Outline drawn over the hovered topic; zero-sized bounds mean nothing is hovered.
     */
    protected Rect hoverRect = new Rect(0, 0, 0, 0);

    public CreateMMBoundaryMode() {
        super();
        // Styling is set once; afterwards only the bounds of this same Rect change.
        hoverRect.setLineStyle((byte) 3);
        hoverRect.setLineWidth(2);
        hoverRect.setFillStyle((byte) 0);
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        overlay.add(hoverRect);
        e.consume();
    }

    @Override
    public void mouseExited(MouseEvent e) {
        overlay.remove(hoverRect);
        e.consume();
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        e.consume();
    }

    @Override
    public void mouseReleased(MouseEvent mouseEvent) {
        if (!MouseButtonUtil.isLeftButton(mouseEvent)) {
            return;
        }
        // Selection handling runs on every left release, even when no topic is hovered.
        Selection selection = editor.getSelection();
        if (selection != null) {
            handleSelection(mouseEvent, false);
            selection.setActive(false);
            canvas.requestFocus();
        }

        if (hoveredTopic == null) {
            if (MouseButtonUtil.isLeftButton(mouseEvent)) {
                mouseEvent.consume();
            }
            return;
        }

        CreateMMBoundaryCommand command = new CreateMMBoundaryCommand();

        canvas.stopTextEdit();

        command.setTopic(hoveredTopic);
        command.setSelectAfter(mouseEvent.isShiftDown());
        // The command travels as a CommandEvent with the source, event ID, modifiers and the name
        // from getCommandName, which subclasses can override.
        fireCommand(new CommandEvent(mouseEvent.getSource(), mouseEvent.getID(),
                getCommandName(), command, mouseEvent.getModifiers()));

        mouseEvent.consume();

        // Clearing the overlay removes hoverRect too; without Shift it stays off until
        // mouseEntered adds it again.
        overlay.clear();

        // With Shift held the mode stays ready for another boundary, so the hover and outline are
        // reset and the outline re-added.
        if (mouseEvent.isShiftDown()) {
            hoveredTopic = null;
            hoverRect.setBounds(0, 0, 0, 0);
            overlay.add(hoverRect);
        }
    }

    @Override
    public void mousePressed(MouseEvent mouseEvent) {
        if (MouseButtonUtil.isPopupTrigger(mouseEvent)) {
            return;
        }
        mouseEvent.consume();
    }

    @Override
    public void mouseDragged(MouseEvent mouseEvent) {
        if (MouseButtonUtil.isPopupTrigger(mouseEvent)) {
            return;
        }
        // Drags update the hover the same way as plain moves, so the outline follows the pointer
        // while a button is held.
        mouseMoved(mouseEvent);
    }

    @Override
    public void mouseMoved(MouseEvent mouseEvent) {
        double wx = viewport.toWorldCoordX(mouseEvent
                .getX());
        double wy = viewport.toWorldCoordY(mouseEvent
                .getY());

        Point2D point = new Point2D(wx, wy);

        // updateHoveredShape returns the new target and repaints only when the target changes.
        hoveredTopic = updateHoveredShape(hoveredTopic, hoverRect, point);

        mouseEvent.consume();
    }

    @Override
    public void keyPressed(KeyEvent e) {
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    protected MMBoundaryShape createBoundaryShape() {
        return MMNotationFactory.instance.createBoundaryShape();
    }

    protected String getCommandName() {
        return "CreateMMBoundary";
    }

    protected void configurePresentation(PackagePresentation presentation) {
        presentation.setBoundary(true);
    }

    @Override
    protected boolean isCandidateTarget(DiagramElement element) {
        if (element instanceof MMTopicShape) {
            MMTopicShape shape = (MMTopicShape) element;
            if (shape.isLocked()) {
                return false;
            }
            return shape.getBoundary() == null || !shape.getBoundary().isVisible();
        }
        return false;
    }

}
