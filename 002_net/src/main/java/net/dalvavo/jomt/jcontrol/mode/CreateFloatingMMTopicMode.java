/*
 * A diagram mode that creates a floating mind-map topic where the left mouse button is released,
 * converting the pointer to a world point and passing a creation command to executeCommand. Most
 * mouse events are consumed so they go no further, while popup triggers on press and drag are left
 * unconsumed; a popup drag also resets the canvas. Key events do nothing.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.MouseButtonUtil;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import net.dalvavo.dd.dc.DCFactory;
import net.dalvavo.golf.geom2D.Point2D;
import net.dalvavo.jomt.jcontrol.CreateFloatingMMTopicCommand;
import net.dalvavo.notation.mindmap.MMDiagram;

public class CreateFloatingMMTopicMode extends DiagramMode {

	@Override
	public void mouseEntered(MouseEvent e) {
		e.consume();
	}

	@Override
	public void mouseExited(MouseEvent e) {
		e.consume();
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		e.consume();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		e.consume();
		if (!MouseButtonUtil.isLeftButton(e)) {
			return;
		}
		handleSelection(e, true);
		// Order matters: the selection is updated first, then the topic is created, then
		// resetState clears the canvas; Shift on release is passed on as the ends flag.
		createTopic(e);
		resetState(e.isShiftDown());
	}

	/**
	 * The ends flag is not used here; subclasses such as CreateMMTopicMode use it to decide
	 * whether to restart their preview.
	 */
	protected void resetState(boolean ends) {
		canvas.clear();
		canvas.clearHighlights();
		canvas.repaint();
	}

	protected void createTopic(MouseEvent e) {
		CreateFloatingMMTopicCommand command = new CreateFloatingMMTopicCommand();
		command.setSelectAfter(e.isShiftDown());
		command.setDiagram((MMDiagram) controller.getDiagram());
		Point2D p = toWorldPoint(e);
		command.setLocation(DCFactory.instance.createPoint(p.x, p.y));
		executeCommand(command,
				"CreateFloatMMTopic", e);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Popup triggers are returned before consume so other listeners can still act on them.
		if (MouseButtonUtil.isPopupTrigger(e)) {
			return;
		}
		e.consume();
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (MouseButtonUtil.isPopupTrigger(e)) {
			resetState(true);
			return;
		}
		e.consume();
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		e.consume();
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

}
