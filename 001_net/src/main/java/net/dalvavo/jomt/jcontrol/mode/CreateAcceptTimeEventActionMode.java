/*
 * Tool mode that places accept-time-event action nodes on an activity diagram by filling in the
 * creation hooks of CreateActivityNodeMode. The presentation comes from JmodelFactory, the command
 * is a CreateAcceptTimeEventActionCommand, and the default size is looked up in ElementSize.
 */
package net.dalvavo.jomt.jcontrol.mode;

import net.dalvavo.jmodel.AcceptTimeEventActionPresentation;
import net.dalvavo.jmodel.ActivityNodePresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jomt.jcontrol.CreateAcceptTimeEventActionCommand;
import net.dalvavo.jomt.jcontrol.CreateActivityNodeCommand;
import net.dalvavo.jomt.jutil.ElementSize;

public class CreateAcceptTimeEventActionMode extends CreateActivityNodeMode {
	/**
	 * Key under which ElementSize holds the predefined size for this node kind; applyDefaultSize
	 * looks it up on every placement.
	 */
	public static final String ACCEPT_TIME_EVENT_KEY = "accept_time_event";

	@Override
	protected ActivityNodePresentation newPresentation() {
		return newAcceptTimePresentation();
	}

	CreateAcceptTimeEventActionCommand newAcceptTimeEventCommand() {
		return new CreateAcceptTimeEventActionCommand();
	}

	@Override
	CreateActivityNodeCommand newCommand() {
		// Delegates to newAcceptTimeEventCommand, so overriding that one method changes the
		// command while keeping its specific type.
		return newAcceptTimeEventCommand();
	}

	@Override
	protected String getCommandName() {
		return "CreateAcceptTimeEventAction";
	}

	protected AcceptTimeEventActionPresentation newAcceptTimePresentation() {
		return JmodelFactory.INSTANCE.createAcceptTimeEventActionPresentation();
	}

	@Override
	protected void applyDefaultSize(ActivityNodePresentation presentation) {
		ElementSize presentationPreDefinedSize = ElementSize.of(ACCEPT_TIME_EVENT_KEY);
		// When no size is registered under the key, the presentation keeps the width and height
		// the factory gave it.
		if (presentationPreDefinedSize != null) {
			presentation.setWidth(presentationPreDefinedSize.getSize().x);
			presentation.setHeight(presentationPreDefinedSize.getSize().y);
		}
	}

	@Override
	protected void configureCommand(CreateActivityNodeCommand command) {
	}

}
