/*
 * Supplies the part-specific pieces of the property creation flow: the part command, a part
 * presentation with default visibility settings, and the command name. The inherited mouse
 * handling places the presentation and posts the command.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.Messages;

import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.PartPresentation;
import net.dalvavo.jomt.jcontrol.CreatePartCommand;
import net.dalvavo.jomt.jcontrol.CreatePropertyCommand;

public class CreatePartMode extends CreatePropertyMode {

	@Override
	protected CreatePropertyCommand newCommand() {
		return new CreatePartCommand();
	}

	@Override
	protected LabelPresentation createPresentation() {
		PartPresentation presentation = JmodelFactory.INSTANCE.createPartPresentation();
		applyDefaults(presentation);
		return presentation;
	}

	@Override
	protected String getCommandName() {
		return "CreatePart";
	}

	/**
	 * Name and type-name visibility are read from message bundle keys, while multiplicity is
	 * always switched on.
	 */
	protected void applyDefaults(PartPresentation presentation) {
		presentation.setNameVisibility(Messages.bundle.getString("uml.part.name_visibility"));
		presentation.setTypeNameVisible(Messages.bundle.getString("uml.part.type_name_visibility"));
		presentation.setMultiplicityVisibility(true);
	}

}
