/*
 * Creates a note on a left-button release. A fixed 150 by 60 NotePresentation with auto-size off
 * is placed at the release point, converted to world coordinates, and posted inside a CreateNote
 * command event. The other mouse and key handlers do nothing beyond consuming events, except that
 * popup-trigger presses and drags are left unconsumed.
 */
package net.dalvavo.jomt.jcontrol.mode;

import net.dalvavo.jomt.jview.DiagramElementView;
import app.menu.handlers.MouseButtonUtil;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.NotePresentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jcontrol.CreateNoteCommand;

public class CreateNoteMode extends DiagramMode {

    public void mouseClicked(MouseEvent e) {
        // no operation
    }

    protected CreateNoteCommand createNoteCommand() {
        return new CreateNoteCommand();
    }

    public void mouseReleased(MouseEvent e) {

    	// only a left-button release creates a note
    	if (!MouseButtonUtil.isLeftButton(e)) {
    		return;
    	}

        // Any current selection is ended and its highlight removed before the note is created, and
        // focus returns to the canvas.
        DiagramElementView selected = diagramContext.getSelectedView();
        if (selected != null) {
            handleSelection(e, false);
            selected.setHighlighted(false);
            canvas.requestFocus();
        }

        CreateNoteCommand comm = createNoteCommand();

        // Converting screen to world coordinates puts the note's location under the pointer
        // whatever the view's scale or scroll.
        double x = viewport.toWorldCoordX(e.getX());
        double y = viewport.toWorldCoordY(e.getY());
        double w = 150;
        double h = 60;
        Point2D2 point = new Point2D2(x, y);

        NotePresentation node = createNotePresentation();
        node.setWidth(w);
        node.setHeight(h);
        node.setLocation(point);
        // Depth is one less than the smallest depth now in the diagram.
        node.setDepth(NodeFinder.getMinDepth(diagramContext.getCurrentDiagram()) - 1);

        canvas.beginUpdate();

        comm.setNotePresentation(node);
        // Holding Shift at release asks the command for automatic layout.
        comm.setAutoLayout(e.isShiftDown());
        comm.setDiagram((UMLDiagram) getDiagram());

        CommandEvent event = new CommandEvent(e.getSource(), e.getID(), "CreateNote", comm, e.getModifiers());
        postCommand(event);
        e.consume();
    }

    public NotePresentation createNotePresentation() {
        NotePresentation noteNode = JmodelFactory.eINSTANCE.createNotePresentation();
        noteNode.setAutoSize(false);

        return noteNode;
    }

    public void mousePressed(MouseEvent e) {
        // Popup-trigger presses return without consuming the event, so it can still reach other
        // listeners.
        if (MouseButtonUtil.isPopupTrigger(e)) {
            return;
        }
        e.consume();
    }

    public void mouseEntered(MouseEvent e) {
        e.consume();
    }

    public void mouseExited(MouseEvent e) {
        e.consume();
    }

    public void mouseDragged(MouseEvent e) {
        if (MouseButtonUtil.isPopupTrigger(e)) {
            return;
        }
        e.consume();
    }

    public void mouseMoved(MouseEvent e) {
        e.consume();
    }

    public void keyTyped(KeyEvent e) {
        // no operation
    }

    @Override
    public void keyPressed(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
        // no operation
    }
}
