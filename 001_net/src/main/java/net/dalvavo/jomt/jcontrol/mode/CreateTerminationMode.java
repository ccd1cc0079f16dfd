/*
 * Places a sequence-diagram destruction symbol on a left-button release. It finds the lifeline
 * under the pointer and builds a 20 by 20 SequenceDestructionPresentation. It centres the symbol
 * on the end of that lifeline's line, at line top plus line length. It then fires a
 * CreateTerminationCommand with the symbol, the lifeline and the diagram. Other mouse events are
 * only consumed, and key events do nothing.
 */
package net.dalvavo.jomt.jcontrol.mode;

import net.dalvavo.jomt.jview.DiagramElementView;
import app.menu.handlers.MouseButtonUtil;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.LifelinePresentation;
import net.dalvavo.jmodel.LifelineUtil;
import net.dalvavo.jmodel.SequenceDestructionPresentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.UMLSequenceDiagram;
import net.dalvavo.jomt.jcontrol.CreateTerminationCommand;

public class CreateTerminationMode extends DiagramMode {
	private final double symbolWidth = 20.0;
	private final double symbolHeight = 20.0;
	/**
	 * Lifeline hit by the last release; computeTerminationPosition reads it, so it must be set
	 * before that call.
	 */
	LifelinePresentation lifeline = null;

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
		if (MouseButtonUtil.isLeftButton(e)) {

			DiagramElementView selectedView = this.editor.getEditingView();
			if (selectedView != null) {
				// An active editing view is finished and deactivated, and focus returns to the
				// canvas before creation.
				handleSelection(e, true);

				selectedView.setActive(false);
				this.canvas.requestFocus();
			}

			this.canvas.clearSelection();

			CreateTerminationCommand createTerminationCommand = new CreateTerminationCommand();
			JmodelFactory sfa = JmodelFactory.eINSTANCE;
			SequenceDestructionPresentation termination = sfa.createSequenceDestructionPresentation();
			double x = this.viewport.toWorldCoordX(e.getX());
			double y = this.viewport.toWorldCoordY(e.getY());

			Point2D2 p = new Point2D2(x, y);
			// The cast throws ClassCastException on any diagram that is not a UMLSequenceDiagram.
			this.lifeline = LifelineUtil.findLifelineAt((UMLSequenceDiagram) this.editor.getDiagram(), p);

			termination.setWidth(symbolWidth);
			termination.setHeight(symbolHeight);

			termination.setLocation(computeTerminationPosition(symbolWidth, symbolHeight));

			createTerminationCommand.setDestructionPresentation(termination);
			createTerminationCommand.setDiagram((UMLDiagram) getDiagram());
			// Shift held at release is forwarded as the refresh flag.
			createTerminationCommand.setRefreshFlag(e.isShiftDown());
			createTerminationCommand.setLifelinePresentation(lifeline);

			fireCommand(new CommandEvent(e.getSource(), e.getID(), "CreateTermination", createTerminationCommand, e.getModifiers()));

			e.consume();

			this.feedbackLayer.clear();

			if (e.isShiftDown()) {

			}

		}

	}

	/**
	 * Centres the symbol on the lifeline horizontally and on its line end vertically. For example,
	 * centre x 100, line top 50, length 200 and a 20 by 20 symbol give (90, 240). With no lifeline
	 * the location is (0, 0).
	 */
	protected Point2D2 computeTerminationPosition(double width, double height) {
		double x = 0;
		double y = 0;
		if (this.lifeline != null) {
			x = this.lifeline.getCenterX() - width / 2;
			y = this.lifeline.getLineTop() + this.lifeline.getLineLength() - height / 2;
		}
		return new Point2D2(x, y);
	}

	public void mousePressed(MouseEvent e) {
		if (MouseButtonUtil.isPopupTrigger(e)) {
			return;
		} else {
			e.consume();
		}
	}

	public void mouseEntered(MouseEvent e) {
		e.consume();
	}

	public void mouseExited(MouseEvent e) {
		e.consume();
	}

	/**
	 * A non-popup drag is treated as a move, which here only consumes the event.
	 */
	public void mouseDragged(MouseEvent e) {
		if (MouseButtonUtil.isPopupTrigger(e)) {
			return;
		} else {
			mouseMoved(e);
		}
	}

	public void mouseMoved(MouseEvent e) {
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
