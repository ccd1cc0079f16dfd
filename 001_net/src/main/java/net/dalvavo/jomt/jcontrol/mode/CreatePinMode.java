/*
 * Lets the user drop a pin onto an executable node of an activity diagram. Mouse motion finds the
 * topmost executable node under the pointer and outlines it. A left-button release anchors a new
 * pin to that node and posts a creation command carrying the diagram, the activity and the node's
 * action. Subclasses supply the concrete pin command and presentation.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.Bounds2;
import app.menu.handlers.Messages;
import app.menu.handlers.MouseButtonUtil;

import java.awt.event.MouseEvent;

import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.ActivityNodePresentation;
import net.dalvavo.jmodel.ExecutableNodePresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.PinPresentation;
import net.dalvavo.jmodel.UMLActivityDiagram;
import net.dalvavo.jomt.jcontrol.CreateActivityNodeCommand;
import net.dalvavo.jomt.jcontrol.CreatePinCommand;

import org.eclipse.uml2.uml.Action;
import org.eclipse.uml2.uml.Activity;

public abstract class CreatePinMode extends CreateActivityNodeMode {

	/**
	 * Node found under the pointer by the last mouseMoved; null when the pointer is over no
	 * executable node.
	 */
	protected ExecutableNodePresentation hoveredNode;
	protected Action action;

	/**
	 * Overlay outline shown while the pointer is inside the canvas; it shrinks to zero size when
	 * no node is hovered.
	 */
	private Bounds2 highlightRect = new Bounds2(0, 0, 0, 0);

	public CreatePinMode() {
		highlightRect.setLineStyle((byte) 3);
		highlightRect.setStrokeWidth(2);
		highlightRect.setFillStyle((byte) 0);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (!MouseButtonUtil.isLeftButton(e)) {
			return;
		}

		canvas.beginEdit();

		CreatePinCommand command = newPinCommand();
		PinPresentation presentation = newPinPresentation();

		double xpos = viewport.toWorldCoordX(e.getX());
		double ypos = viewport.toWorldCoordY(e.getY());
		Point2D2 pos = new Point2D2(xpos, ypos);

		UMLActivityDiagram diagram = (UMLActivityDiagram)editor.getDiagram();
		Activity activity = diagram.getActivity();

		// Only an executable node can hold the pin; anywhere else the release is consumed and
		// nothing is posted.
		LabelPresentation containerNode = findNodeAt(pos);

		if (containerNode == null) {
			e.consume();
			return;
		}

		// The stored position comes from computeAnchor, given the click point and the container
		// node, not from the raw click.
		presentation.setPosition(presentation.computeAnchor(new Point2D2(xpos, ypos), containerNode));

		// The z-order is the node count minus one; with 7 nodes counted the pin gets 6.
		presentation.setZOrder(NodeFinder.countNodes(diagram) - 1);

		applyDefaultSize(presentation);

		command.setPresentation(presentation);
		command.setDiagram(diagram);
		command.setRefreshAfter(e.isShiftDown());
		command.setActivity(activity);
		command.setLabelPresentation(containerNode);
		command.setAction((Action)containerNode.getElement());

		postCommand(new CommandEvent(e.getSource(), e.getID(), getCommandName(), command, e.getModifiers()));

		e.consume();

		overlays.refresh();

		// With Shift held, the partition highlights are emptied and re-added to the overlays so
		// that another pin can be placed.
		if (e.isShiftDown()) {
			sourcePartition = targetPartition = null;
			sourceHighlight.setBounds(0, 0, 0, 0);
			overlays.add(sourceHighlight);
			targetHighlight.setBounds(0, 0, 0, 0);
			overlays.add(targetHighlight);
		}
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		double xpos = viewport.toWorldCoordX(e.getX());
		double ypos = viewport.toWorldCoordY(e.getY());
		Point2D2 pos = new Point2D2(xpos, ypos);
		LabelPresentation r = findNodeAt(pos);
		if ( r == null ) {
			hoveredNode = null;
			highlightRect.setBounds(0, 0, 0, 0);
		} else {
			hoveredNode = (ExecutableNodePresentation)r;
			highlightRect.setBounds(hoveredNode.getBounds());
		}
		canvas.clearOverlay();
		canvas.redrawOverlay();
		e.consume();
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		overlays.add(highlightRect);
		e.consume();
	}

	@Override
	public void mouseExited(MouseEvent e) {
		overlays.remove(highlightRect);
		e.consume();
	}

	/**
	 * Searches one level deep at the point and returns the topmost presentation only when it is an
	 * executable node, otherwise null.
	 */
	protected LabelPresentation findNodeAt(Point2D2 point) {
		JomtPresentation jp = getTopPresentation(findItemsAt(point, 1, false));
		if (jp instanceof ExecutableNodePresentation) {
			return (LabelPresentation) jp;
		}
		return null;
	}

	/**
	 * Sets stereotype and constraint visibility from the object-node bundle keys; no width or
	 * height is touched here.
	 */
	@Override
	protected void applyDefaultSize(ActivityNodePresentation presentation) {
		presentation.setStereotypeVisibility(Messages.bundle.getString("uml.object_node.stereotype_visibility"));
		presentation.setConstraintVisibility(Messages.bundle.getString("uml.object_node.constraint_visibility"));
	}

	abstract CreatePinCommand newPinCommand();

	protected abstract PinPresentation newPinPresentation();

	/**
	 * Both inherited factory hooks route to the pin-specific ones, so a subclass only implements
	 * newPinCommand and newPinPresentation.
	 */
	@Override
	protected ActivityNodePresentation newPresentation() {
		return newPinPresentation();
	}

	@Override
	CreateActivityNodeCommand newCommand() {
		return newPinCommand();
	}
}
