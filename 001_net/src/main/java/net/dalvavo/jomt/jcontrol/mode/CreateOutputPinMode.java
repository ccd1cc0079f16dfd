/*
 * Pin creation mode for output pins. It supplies an output-pin command and presentation and the
 * command name CreateOutputPin. It narrows findNodeAt so only a node whose model element
 * PinValidator accepts can receive the pin.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.PinValidator;

import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.ActivityNodePresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.PinPresentation;
import net.dalvavo.jomt.jcontrol.CreateActivityNodeCommand;
import net.dalvavo.jomt.jcontrol.CreateOutputPinCommand;
import net.dalvavo.jomt.jcontrol.CreatePinCommand;

public class CreateOutputPinMode extends CreatePinMode {

	@Override
	CreatePinCommand newPinCommand() {
        return new CreateOutputPinCommand();
    }

    @Override
    protected PinPresentation newPinPresentation() {
        return JmodelFactory.eINSTANCE.createOutputPinPresentation();
    }

	@Override
	protected String getCommandName() {
		return "CreateOutputPin";
	}

	@Override
	protected void configureCommand(CreateActivityNodeCommand command) {
		
	}

	@Override
	protected LabelPresentation findNodeAt(Point2D2 point) {
		// If the inherited lookup finds a node whose element PinValidator rejects, null is
		// returned as if nothing had been hit.
		LabelPresentation node = super.findNodeAt(point);

        if (node != null && PinValidator.isValidPin(node.getModelElement())) {
            return node;
        }
        return null;
	}

	/**
	 * newPresentation and newCommand send the general activity-node hooks to the pin-specific
	 * factories.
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
