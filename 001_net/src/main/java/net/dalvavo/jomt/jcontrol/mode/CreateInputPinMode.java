/*
 * Creates input pins. The pin-specific factories are routed through the generic activity-node
 * hooks, and the superclass's node lookup is narrowed to pins.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.PinCheck;

import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.ActivityNodePresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.PinPresentation;
import net.dalvavo.jomt.jcontrol.CreateActivityNodeCommand;
import net.dalvavo.jomt.jcontrol.CreateInputPinCommand;
import net.dalvavo.jomt.jcontrol.CreatePinCommand;

public class CreateInputPinMode extends CreatePinMode {
	@Override
	CreatePinCommand newPinCommand() {
		return new CreateInputPinCommand();
	}

    @Override
	protected PinPresentation newPinPresentation() {
		return JmodelFactory.INSTANCE.createInputPinPresentation();
	}

	@Override
	protected String getCommandName() {
		return "CreateInputPin";
	}

	/**
	 * Input pins need no extra command settings, so this override is empty.
	 */
	@Override
	protected void configureCommand(CreateActivityNodeCommand command) {
	}

    @Override
    protected LabelPresentation findNodeAt(Point2D2 point) {
        // The superclass hit is kept only if PinCheck accepts its model; any non-pin node counts
        // as no hit.
        LabelPresentation jpres = super.findNodeAt(point);
        if (jpres != null && PinCheck.isPin(jpres.getModel())) {
            return jpres;
        }
        return null;
    }

    /**
     * newPresentation and newCommand delegate to the pin factories, so the generic node creation
     * path yields input pins.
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
