package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.CommandException;
import app.menu.handlers.DiagramElementAdder;
import app.menu.handlers.Messages;

import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.PinPresentation;
import net.dalvavo.jmodel.PresentationContainer;
import net.dalvavo.jmodel.RectPresentation;

import org.eclipse.uml2.uml.Action;
import org.eclipse.uml2.uml.ActivityNode;
import org.eclipse.uml2.uml.Pin;

/**
 * Creates a pin
 */
public abstract class CreatePinCommand extends CreateObjectNodeCommand {

	protected Action action;
	private LabelPresentation labelPresentation;
	private boolean registerPin = false;

	/**
	 * Pin type name
	 */
	protected abstract String getPinTypeName();

	/**
	 * Returns null without changes when canCreate fails. The transaction is begun and committed
	 * (or, when the pin cannot be built, aborted) only when useTransaction is set; otherwise the
	 * caller owns it.
	 */
	public ActivityNode buildPinNode(ModelTransaction transaction) throws CommandException {

		if (!canCreate()) {
			return null;
		}

		if (useTransaction) {
			transaction.beginTransaction();
		}
		try {
			Pin pin = createPin();
			// Only when registerPin is set does the pin become this command's node and get registered.
			if (registerPin) {
				this.activityNode = pin;
				registerNode(pin);
			}
		
			pin.setIsUnique(false);
		
		
			// presentation must be a PinPresentation and labelPresentation a PresentationContainer, or
			// these casts throw. The label's diagram receives the pin.
			PinPresentation triState = (PinPresentation)presentation;
			triState.setContainer((PresentationContainer) labelPresentation);
			triState.setText(Messages.getBundle().getString("uml.object_node.constraint_visibility"));

			transaction.add(presentation);
			configureNode();
			DiagramElementAdder.add(pin, presentation, labelPresentation.getDiagram());

			((RectPresentation) presentation).initialize();
			resizePin();
			if (shouldShowLabel()) {
				presentation.showLabel();
			}
		
			if (useTransaction) {
				transaction.commit();
			}
			return pin;
		} catch (Exception e) {
			// A pin that cannot be made or placed leaves no transaction of its own open.
			if (useTransaction) {
				transaction.abortTransaction();
			}
			throw e;
		}
	}

	/**
	 * Builds the pin for a presentation on the activity diagram, in the project's model
	 * transaction.
	 */
	public ActivityNode buildPinNode(net.dalvavo.jmodel.UMLActivityDiagram diagram) throws CommandException {
		setDiagram(diagram);
		return buildPinNode(app.menu.handlers.ProjectHolder.instance.getProject().transaction);
	}

	/**
	 * Tells the views that the pin was created as this command's node.
	 */
	protected void registerNode(Pin pin) {
		app.menu.handlers.ElementUtil.notifyCreated(pin);
	}

	/**
	 * A fixed 15 by 15 size; subclasses can override.
	 */
	protected void resizePin() {
		presentation.setHeight(15.0);
		presentation.setWidth(15.0);
	}

	/**
	 * Gives the pin its pin size (resizePin), then stands it centred on the point it was put on,
	 * its action's border point (PinPresentation.computeAnchor): the corner of the pin put without
	 * a size, which sizing keeps.
	 */
	@Override
	protected void adjustSize() {
		Point2D2 put = presentation.getLocation();
		resizePin();
		presentation.setLocation(new GeomPoint(put.x - presentation.getWidth() / 2,
				put.y - presentation.getHeight() / 2));
	}

	/**
	 * Nests the pin in its action's presentation, as buildPinNode does: that is the parent a
	 * dragged pin keeps to (MoveMode.snapToNearestEdge), and a move of the action carries it.
	 */
	@Override
	protected void configureNode() {
		presentation.setContainer(labelPresentation);
	}

	protected abstract Pin createPin();

	/**
	 * Get ActivityNode Pin
	 * 
	 * @return ActivityNode Pin
	 */
	protected ActivityNode getPinNode() {
		// Each call creates a new pin rather than returning an existing one.
		return createPin();
	}

	/**
	 * Set Label Presentation
	 * 
	 * @param labelPresentation
	 *            Label Presentation
	 */
	public void setLabelPresentation(LabelPresentation labelPresentation) {
		this.labelPresentation = labelPresentation;
	}

	/**
	 * Set Action
	 * 
	 * @param action
	 *            Action
	 */
	public void setAction(Action action) {
		this.action = action;
	}

	public void setRegisterPin(boolean registerPin) {
		this.registerPin = registerPin;
	}

}
