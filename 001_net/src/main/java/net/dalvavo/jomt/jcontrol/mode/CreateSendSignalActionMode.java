/*
 * Creates send signal action nodes by overriding the parent mode's factory hooks. It builds a
 * SendSignalActionPresentation whose tagged-value visibility comes from a user preference, paired
 * with a CreateSendSignalActionCommand. The sizing and command-configuration hooks are left empty.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.Messages;

import net.dalvavo.jmodel.ActivityNodePresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.SendSignalActionPresentation;
import net.dalvavo.jomt.jcontrol.CreateActivityNodeCommand;
import net.dalvavo.jomt.jcontrol.CreateSendSignalActionCommand;

public class CreateSendSignalActionMode extends CreateActivityNodeMode {
	
	CreateSendSignalActionCommand createSendSignalCommand() {
		return new CreateSendSignalActionCommand();
	}
	
	@Override
	protected String getCommandName() {
		return "CreateSendSignalAction";
	}
	
	protected SendSignalActionPresentation createSendSignalPresentation() {
		SendSignalActionPresentation p = JmodelFactory.eINSTANCE.createSendSignalActionPresentation();
		p.setTaggedValueVisible(Messages.preferences.getBoolean("uml.sendsignalaction.taggedvalue.visibility"));
		return p;
	}
	
	/**
	 * Left empty, so this mode applies no default size of its own.
	 */
	@Override
	protected void applyDefaultSize(ActivityNodePresentation p) {
	}

	/**
	 * Left empty, so this mode adds no command settings.
	 */
	@Override
	protected void configureCommand(CreateActivityNodeCommand cc) {
	}

	@Override
	protected ActivityNodePresentation newPresentation() {
		return createSendSignalPresentation();
	}

	@Override
	CreateActivityNodeCommand newCommand() {
		return createSendSignalCommand();
	}
}
