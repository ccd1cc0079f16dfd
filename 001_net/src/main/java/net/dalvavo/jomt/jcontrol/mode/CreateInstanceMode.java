/*
 * Abstract base for placing instance presentations. Mouse moves and drags call
 * updateRectPresentation, which stores the rectangle under the pointer as the parent and updates
 * feedbackRect. The feedback is added to the layer on enter and removed on exit. A select-button
 * release builds the subclass's presentation at the world point, with depth from the node count.
 * It then posts the subclass's command with that parent and the diagram. Subclasses supply the
 * command, the presentation and the command name.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.Bounds2;
import app.menu.handlers.MouseButtonUtil;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jcontrol.CreateInstanceCommand;

public abstract class CreateInstanceMode extends DiagramMode {
    /**
     * The parent for the next instance, refreshed on every move and null when there is no
     * rectangle.
     */
    protected RectPresentation rectPresentation = null;
    protected Bounds2 feedbackRect = new Bounds2(0, 0, 0, 0);

    public CreateInstanceMode() {
        feedbackRect.setStyle((byte) 3);
        feedbackRect.setStrokeWidth(2);
        feedbackRect.setFillStyle((byte) 0);
    }

    public void mouseClicked(MouseEvent e) {
        e.consume();
    }

    public void mouseReleased(MouseEvent e) {
        if (!MouseButtonUtil.isSelectButton(e)) {
            return;
        }
        handleSelection(e, false);
        canvas.clearSelection();
        CreateInstanceCommand createInstanceCommand = createCommand();
        LabelPresentation pres = createPresentation();
        double x = view.toWorldCoordX(e.getX());
        double y = view.toWorldCoordY(e.getY());
        Point2D2 point = new Point2D2(x, y);
        placePresentation(pres, point);
        // The cast requires the mode to run on a UML diagram.
        UMLDiagram diagram = (UMLDiagram) this.getDiagram();
        if (rectPresentation == null) {
            createInstanceCommand.setParentPresentation(null);
        } else {
            createInstanceCommand.setParentPresentation(rectPresentation);
        }
        createInstanceCommand.setPresentation(pres);
        createInstanceCommand.setDiagram(diagram);
        // Shift makes the command silent and keeps the mode ready for another placement.
        boolean isContinous = e.isShiftDown();
        createInstanceCommand.setSilent(isContinous);
        postCommand(new CommandEvent(e.getSource(), e.getID(),
                getCommandName(), createInstanceCommand, e.getModifiers()));
        e.consume();

        layer.refresh();

        // For continuous placement, the parent is cleared and the feedback collapsed, then the
        // feedback is re-added to the layer.
        if (isContinous) {
            rectPresentation = null;
            feedbackRect.setBounds(0, 0, 0, 0);
            layer.add(feedbackRect);
        }
    }

    protected void placePresentation(LabelPresentation pres, Point2D2 point) {
        pres.setLocation(point);
        // Depth is the node count minus one: with 5 nodes, the new instance gets depth 4.
        int order = NodeFinder.count(editor.getDiagram());
        pres.setDepth(order - 1);
    }

    protected abstract CreateInstanceCommand createCommand();

    protected abstract LabelPresentation createPresentation();

    protected abstract String getCommandName();

    public void mousePressed(MouseEvent e) {
        if (MouseButtonUtil.isOtherButton(e)) {
            return;
        }
        e.consume();
    }

    public void mouseEntered(MouseEvent e) {
        layer.add(feedbackRect);
        e.consume();
    }

    public void mouseExited(MouseEvent e) {
        layer.remove(feedbackRect);
        e.consume();
    }

    /**
     * A select-button drag is handled exactly like a move, so the parent and feedback keep
     * tracking.
     */
    public void mouseDragged(MouseEvent e) {
        if (MouseButtonUtil.isOtherButton(e)) {
            return;
        }
        mouseMoved(e);
    }

    public void mouseMoved(MouseEvent e) {
        double x = view.toWorldCoordX(e.getX());
        double y = view.toWorldCoordY(e.getY());
        Point2D2 point = new Point2D2(x, y);
        rectPresentation = this.updateRectPresentation(rectPresentation, feedbackRect, point);
        e.consume();
    }

    /**
     * Key events are ignored in this mode.
     */
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void keyPressed(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
    }
}
