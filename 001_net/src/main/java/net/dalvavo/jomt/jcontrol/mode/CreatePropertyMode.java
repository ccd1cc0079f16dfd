/*
 * Base for modes that add a property-like element inside a classifier on a composite structure
 * diagram. mouseMoved keeps targetPresentation and highlightRect current through
 * updateRectPresentation. A left-button release builds the subclass's command and presentation and
 * places it at the click point. The command is posted only when the diagram is a composite
 * structure diagram and the target is a classifier of kind 1 or a component. Subclasses supply the
 * command, the presentation and the command name.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.Bounds2;
import app.menu.handlers.MouseButtonUtil;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.ComponentPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.UMLCompositeStructureDiagram;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jcontrol.CreatePropertyCommand;

public abstract class CreatePropertyMode extends DiagramMode {

	/**
	 * Rectangle presentation chosen under the pointer by updateRectPresentation during mouse
	 * moves; on release it becomes the command's source presentation.
	 */
	protected RectPresentation targetPresentation = null;
	protected Bounds2 highlightRect = new Bounds2(0, 0, 0, 0);

	public CreatePropertyMode() {
		highlightRect.setLineStyle((byte) 3);
		highlightRect.setStrokeWidth(2);
		highlightRect.setFillStyle((byte) 0);
	}

	public void mouseClicked(MouseEvent e) {
		e.consume();
	}	

	public void mouseReleased(MouseEvent e) {
		if (!MouseButtonUtil.isLeftButton(e)) {
			return;
		}

		handleSelection(e, true);

		canvas.beginEdit();

		CreatePropertyCommand command = newCommand();
		LabelPresentation presentation = createPresentation();

		double xpos = viewport.toWorldCoordX(e.getX());
		double ypos = viewport.toWorldCoordY(e.getY());
		Point2D2 pos = new Point2D2(xpos, ypos);

		placePresentation(presentation, pos);

		// isValidDiagram must run first, because it also checks that the target is a
		// ClassifierPresentation, and isValidTarget then casts to that type.
		if (!isValidDiagram() ) {
			return;
		}

		if (!isValidTarget()) {
			return;
		}

		command.setSourcePresentation(targetPresentation);
		command.setPresentation(presentation);
		command.setDiagram((UMLDiagram) getDiagram());
		command.setRefreshAfter(e.isShiftDown());

		postCommand(new CommandEvent(e.getSource(), e.getID(), getCommandName(), command, e.getModifiers()));

		e.consume();

		overlays.refresh();

		// With Shift held, the target is cleared and the emptied highlight is re-added so another
		// element can be placed.
		if (e.isShiftDown()) {
			targetPresentation = null;
			highlightRect.setBounds(0, 0, 0, 0);
			overlays.add(highlightRect);
		}
	}

	protected boolean isValidTarget() {
		ClassifierPresentation presentation = (ClassifierPresentation) targetPresentation;
		if (1 == presentation.getKind()
				|| presentation instanceof ComponentPresentation) {
			return true;
		}
		return false;
	}

	protected boolean isValidDiagram() {
		if (!(editor.getDiagram() instanceof UMLCompositeStructureDiagram)) {
			return false;
		}

		if (!(targetPresentation instanceof ClassifierPresentation)) {
			return false;
		}

		return true;
	}

	/**
	 * The position is the raw click point in world coordinates; the z-order is the node count
	 * minus one, so 12 nodes give 11.
	 */
	protected void placePresentation(LabelPresentation presentation, Point2D2 pos) {
		presentation.setPosition(pos);
		presentation.setZOrder(NodeFinder.countNodes(editor.getDiagram()) - 1);
	}

	protected abstract CreatePropertyCommand newCommand();

	protected abstract LabelPresentation createPresentation();

	protected abstract String getCommandName();

	public void mousePressed(MouseEvent e) {
		if (MouseButtonUtil.isRightButton(e)) {
			return;
		}
		e.consume();
	}

	public void mouseEntered(MouseEvent e) {
		overlays.add(highlightRect);
		e.consume();
	}

	public void mouseExited(MouseEvent e) {
		overlays.remove(highlightRect);
		e.consume();
	}

	public void mouseDragged(MouseEvent e) {
		if (MouseButtonUtil.isRightButton(e)) {
			return;
		}
		mouseMoved(e);
	}

	public void mouseMoved(MouseEvent e) {
		double xpos = viewport.toWorldCoordX(e.getX());
		double ypos = viewport.toWorldCoordY(e.getY());
		Point2D2 pos = new Point2D2(xpos, ypos);
		// The previous target and the highlight rectangle go to updateRectPresentation, and its
		// result replaces the target.
		targetPresentation = updateRectPresentation(targetPresentation, highlightRect, pos);
		e.consume();		
	}

	public void keyTyped(KeyEvent e) {
		// do nothing
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// do nothing
	}

	public void keyReleased(KeyEvent e) {
		// do nothing		
	}

	/**
	 * Accepts any component, and a classifier only when its kind is 1, the same rule isValidTarget
	 * applies on release.
	 */
	protected boolean acceptsRect(DiagramElement de) {
		if (de instanceof ComponentPresentation) {
			return true;
		}
		if (de instanceof ClassifierPresentation && (1 == ((ClassifierPresentation) de).getKind())) {
			return true;
		}
		return false;
	}
}
