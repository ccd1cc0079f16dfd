/*
 * Creates initial nodes in activity diagrams. It supplies the command, the presentation and the
 * command name to CreateControlNodeMode.
 */
package net.dalvavo.jomt.jcontrol.mode;

import net.dalvavo.jmodel.ActivityNodePresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jomt.jcontrol.CreateActivityNodeCommand;
import net.dalvavo.jomt.jcontrol.CreateInitialNodeCommand;

public class CreateInitialNodeMode extends CreateControlNodeMode {

	@Override
	CreateActivityNodeCommand newCommand() {
		return new CreateInitialNodeCommand();
	}

	@Override
	protected String getCommandName() {
		return "CreateInitialNode";
	}

	@Override
	protected ActivityNodePresentation newPresentation() {
		return JmodelFactory.INSTANCE.createInitialNodePresentation();
	}

	/**
	 * These empty overrides apply no default size and add no command settings for initial nodes.
	 */
	@Override
	protected void applyDefaultSize(ActivityNodePresentation presentation) {
	}

	@Override
	protected void configureCommand(CreateActivityNodeCommand command) {
	}
}
