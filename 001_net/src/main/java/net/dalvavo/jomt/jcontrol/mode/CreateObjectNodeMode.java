/*
 * Specializes the activity-node creation mode for object nodes. It supplies a 40 by 17
 * ObjectNodePresentation, a CreateObjectNodeCommand and the command name CreateObjectFlowState.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.Messages;

import net.dalvavo.jmodel.ActivityNodePresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.ObjectNodePresentation;
import net.dalvavo.jomt.jcontrol.CreateActivityNodeCommand;
import net.dalvavo.jomt.jcontrol.CreateObjectNodeCommand;

public class CreateObjectNodeMode extends CreateActivityNodeMode {

    public ObjectNodePresentation createObjectNodePresentation() {
        ObjectNodePresentation objectFlow = JmodelFactory.eINSTANCE.createObjectNodePresentation();

        objectFlow.setWidth(40.0);
        objectFlow.setHeight(17.0);

        return objectFlow;
    }

    @Override
    CreateActivityNodeCommand newCommand() {
        return new CreateObjectNodeCommand();
    }

    /**
     * Sets no size; size comes from createObjectNodePresentation. The stereotype and constraint
     * visibility are read from the resource bundle.
     */
    @Override
    protected void applyDefaultSize(
            ActivityNodePresentation presentation) {
        presentation.setStereotypeVisible(Messages.bundle.getString("uml.object_node.stereotype_visibility"));
        presentation.setConstraintVisible(Messages.bundle.getString("uml.object_node.constraint_visibility"));
    }

	/**
	 * Adds no settings to the command beyond what the base mode sets.
	 */
	@Override
	protected void configureCommand(CreateActivityNodeCommand command) {
		
	}

	@Override
	protected String getCommandName() {
		return "CreateObjectFlowState";
	}

	/**
	 * Routes the base mode's presentation hook to the object-node factory above.
	 */
	@Override
	public ActivityNodePresentation newPresentation() {
		return createObjectNodePresentation();
	}

}
