/*
 * Tool mode that places activity final nodes using a CreateActivityFinalNodeCommand and a
 * presentation from JmodelFactory. It leaves the presentation's size unchanged and adds no extra
 * command setup.
 */
package net.dalvavo.jomt.jcontrol.mode;

import net.dalvavo.jmodel.ActivityNodePresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jomt.jcontrol.CreateActivityFinalNodeCommand;
import net.dalvavo.jomt.jcontrol.CreateActivityNodeCommand;

public class CreateActivityFinalNodeMode extends CreateActivityNodeMode {

	@Override
	CreateActivityNodeCommand newCommand() {
		return new CreateActivityFinalNodeCommand();
	}

	@Override
	protected ActivityNodePresentation newPresentation() {
    	return JmodelFactory.INSTANCE.createActivityFinalNodePresentation();
	}

	@Override
	protected String getCommandName() {
		return "CreateActivityFinalNode";
	}

	@Override
	protected void applyDefaultSize(ActivityNodePresentation presentation) {
	}

	@Override
	protected void configureCommand(CreateActivityNodeCommand command) {
	}

}
