/*
 * Creates a state invariant on a lifeline from one left click. mousePressed stores the press
 * point, and mouseMoved outlines the lifeline under the pointer. mouseReleased builds a 60 by 10
 * presentation centered on that lifeline at the pointer's height, clamped to the lifeline's top.
 * It then runs CreateStateInvariantCommand, passing the press height as the threshold. Clicks,
 * enter, exit and most drags are consumed, and key events are ignored.
 */
package net.dalvavo.jomt.jcontrol.mode;

import net.dalvavo.jomt.jview.DiagramElementView;
import app.menu.handlers.Bounds2;
import app.menu.handlers.MouseButtonUtil;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LifelinePresentation;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.StateInvariantPresentation;
import net.dalvavo.jmodel.UMLInteractionDiagram;
import net.dalvavo.jomt.jcontrol.CreateStateInvariantCommand;

public class CreateStateInvariantMode extends DiagramMode {

	/**
	 * Set on each non-right press; mouseReleased reads its y, so a left release needs a press in
	 * this mode first.
	 */
	private Point2D2 pressPoint;
	/**
	 * The outline now on the feedback layer, and the outline from the previous move, which is
	 * removed before a new one is drawn.
	 */
	private Bounds2 highlightRect;
	private Bounds2 savedHighlightRect;

	/**
	 * consume MouseEvent.
	 * 
	 * @param e
	 *            MouseEvent
	 */
	public void mouseClicked(MouseEvent e) {
		e.consume();
	}

	/**
	 * occur CreateStateInvariantCommand.
	 * 
	 * @param e
	 *            MouseEvent
	 */
	public void mouseReleased(MouseEvent e) {
		if (!MouseButtonUtil.isLeftButton(e)) {
			return;
		}

		// Only a lifeline under the pointer leads to creation; a left release anywhere else is
		// ignored and left unconsumed.
		JomtPresentation selected = findPresentationAt(e);
		if (!(selected instanceof LifelinePresentation)) {
			return;
		}

		// Any in-place editing in the element view is ended and focus returned to the canvas
		// before the command runs.
		DiagramElementView v = editor.getElementView();
		if (v != null) {
			handleSelection(e, false);
			v.setEditing(false);
			canvas.requestFocus();
		}

		// The box is centered on the lifeline: a center x of 200 with a width of 60 gives a left
		// edge of 170.
		double width = 60;
		double height = 10;
		double x = ((LifelinePresentation) selected).getCenterX();
		double y = viewTransform.toWorldCoordY(e.getY());
		double top = ((LifelinePresentation) selected).getTop();

		// A click above the lifeline's top still places the invariant at the top.
		if (y < top) {
			y = top;
		}
		
		Point2D2 nw = new Point2D2(x-(width/2), y);

		StateInvariantPresentation invariant = JmodelFactory.INSTANCE.createStateInvariantPresentation();
		invariant.setWidth(width);
		invariant.setHeight(height);
		invariant.setLocation(nw);
		invariant.setAutoResize(false);
		// One less than the diagram's top depth.
		invariant.setDepth(NodeFinder.getTopDepth(editor.getDiagram()) - 1);

		canvas.finishEditing();

		CreateStateInvariantCommand command = new CreateStateInvariantCommand();

		command.setLabelPresentation(invariant);
		// Holding Shift runs the command silently.
		command.setSilent(e.isShiftDown());
		command.setPresentations(toPresentationList(((LifelinePresentation) selected)));
		// The threshold comes from the press point, not from where the button was released.
		command.setThreshold(pressPoint.y);
		command.setDiagram((UMLInteractionDiagram) editor.getDiagram());
		
		CommandEvent ce = new CommandEvent(e.getSource(), e.getID(), "CreateStateInvariant", command, e.getModifiers());
		executeCommand(ce);
		e.consume();
	}

	private List<Presentation> toPresentationList(LifelinePresentation presentation) {
		List<Presentation> list = new ArrayList<Presentation>();
		list.add(presentation);
		return list;
	}

	/**
	 * pick level used for finding lifelines.
	 */
	protected int getPickLevel() {
		return 1;
	}

	/**
	 * store the press point.
	 * 
	 * @param e
	 *            MouseEvent
	 */
	public void mousePressed(MouseEvent e) {
		if (MouseButtonUtil.isRightButton(e)) {
			return;
		}
		e.consume();
		double x1 = viewTransform.toWorldCoordX(e.getX());
		double y1 = viewTransform.toWorldCoordY(e.getY());
		pressPoint = new Point2D2(x1, y1);
	}

	/**
	 * consume MouseEvent.
	 * 
	 * @param e
	 *            MouseEvent
	 */
	public void mouseEntered(MouseEvent e) {
		e.consume();
		return;
	}

	/**
	 * consume MouseEvent.
	 * 
	 * @param e
	 *            MouseEvent
	 */
	public void mouseExited(MouseEvent e) {
		e.consume();
		return;
	}

	/**
	 * consume MouseEvent unless the right button is used.
	 * 
	 * @param e
	 *            MouseEvent
	 */
	public void mouseDragged(MouseEvent e) {
		if (MouseButtonUtil.isRightButton(e)) {
			return;
		}
		e.consume();
	}

	/**
	 * update hilight.
	 * 
	 * @param e
	 *            MouseEvent
	 */
	public void mouseMoved(MouseEvent e) {

		updateHighlight(e);

		e.consume();
	}

	public void keyTyped(KeyEvent e) {
		return;
	}

	public void keyPressed(KeyEvent e) {
		return;
	}

	public void keyReleased(KeyEvent e) {
		return;
	}

	private void updateHighlight(MouseEvent e) {

		JomtPresentation presentation = findPresentationAt(e);
		if (presentation != null) {
			highlightPresentation(findPresentationAt(e));
		} else {
			clearHighlight();
		}
	}

	/**
	 * Only lifelines get an outline; hovering anything else removes the current one.
	 */
	private void highlightPresentation(Presentation p) {
		if (!isLifeline(p)) {
			clearHighlight();
			return;
		}

		if (p instanceof RectPresentation) {
			RectPresentation rp = (RectPresentation) p;
			Point2D2 nw = rp.getLocation();
			double width = rp.getWidth();
			double height = rp.getHeight();

			highlightRect = savedHighlightRect;

			if (highlightRect != null) {
				feedbackLayer.remove(highlightRect);
				highlightRect = null;
			}
			// prepare
			highlightRect = new Bounds2(nw.x, nw.y, width, height);
			highlightRect.setStyle((byte) 3);
			highlightRect
					.setFillMode((byte) 0);
			highlightRect.setLineWidth(2);

			feedbackLayer.add(highlightRect);

			savedHighlightRect = highlightRect;

			canvas.updateFeedback();
			canvas.paintFeedback();
		}
	}

	/**
	 * Picked presentations win through selectTopmost; otherwise the first lifeline found under the
	 * point is used, and null is returned when both are empty.
	 */
	private JomtPresentation findPresentationAt(MouseEvent e) {
		JomtPresentation selected = null;
		List<Presentation> picked = pickPresentations(e, getPickLevel());
		List<? extends Presentation> candidates = findCandidatesAt(e);
		if ((picked == null || picked.isEmpty()) && (candidates == null || candidates.isEmpty())) {
			return selected;
		}
		if (picked != null && !picked.isEmpty()) {
			selected = selectTopmost(picked);
		} else {
			selected = (JomtPresentation) candidates.get(0);
		}
		return selected;
	}

	/**
	 * Keeps only Jomt presentations from the diagram and asks NodeFinder for the lifeline at the
	 * pointer's world position, so the list holds zero or one entry.
	 */
	protected List<LifelinePresentation> findCandidatesAt(MouseEvent e) {
		List<LifelinePresentation> result = new ArrayList<LifelinePresentation>();

		List<Presentation> allPanel = Lists.newArrayList(Iterables.filter(editor.getDiagram().getPresentations(), Presentation.class));
		List<JomtPresentation> jomtPanels = new ArrayList<JomtPresentation>();
		for (Presentation p : allPanel) {
			if (p instanceof JomtPresentation) {
				jomtPanels.add((JomtPresentation) p);
			}
		}

		double dx = viewTransform.toWorldCoordX(e.getX());
		double dy = viewTransform.toWorldCoordY(e.getY());

		Point2D2 point = new Point2D2(dx, dy);
		LifelinePresentation currentRect = NodeFinder.findLifeline(jomtPanels, point);
		if (currentRect != null) {
			result.add(currentRect);
		}
		return result;
	}

	private boolean isLifeline(Presentation p) {
		if (!(p instanceof LifelinePresentation)) {
			return false;
		}

		return true;
	}

	/**
	 * The outline is removed only when both fields are set, but the saved reference is always
	 * dropped and the feedback is repainted.
	 */
	private void clearHighlight() {
		if (savedHighlightRect != null && highlightRect != null) {
			feedbackLayer.remove(highlightRect);
			highlightRect = null;
		}
		savedHighlightRect = null;
		canvas.updateFeedback();
		canvas.paintFeedback();
	}
}
