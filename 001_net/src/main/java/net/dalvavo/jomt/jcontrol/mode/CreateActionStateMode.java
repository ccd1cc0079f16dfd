/*
 * Tool mode that places action states. Each placement gets a fresh CreateActionStateCommand and an
 * ActionPresentation, with no default size applied and no extra command setup.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.Messages;

import net.dalvavo.jmodel.ActionPresentation;
import net.dalvavo.jmodel.ActivityNodePresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jomt.jcontrol.CreateActionStateCommand;
import net.dalvavo.jomt.jcontrol.CreateActivityNodeCommand;

public class CreateActionStateMode extends CreateExecutableNodeMode {

	@Override
	CreateActivityNodeCommand newCommand() {
		return new CreateActionStateCommand();
	}

	@Override
	protected ActivityNodePresentation newPresentation() {
		ActionPresentation presentation = JmodelFactory.INSTANCE.createActionPresentation();
		// Tagged-value visibility is read from a Messages resource key, so the initial setting
		// follows that configuration rather than a value fixed here.
		String visibility = Messages.INSTANCE
				.getString("uml.action.taggedvalue.visibility");
		presentation.setTaggedValueVisibility(visibility);
		
		return presentation;
	}

	@Override
	protected String getCommandName() {
		return "CreateActionState";
	}

	@Override
	protected void applyDefaultSize(ActivityNodePresentation presentation) {
	}

	@Override
	protected void configureCommand(CreateActivityNodeCommand command) {
		// Nothing
	}

}
