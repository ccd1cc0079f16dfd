/*
 * Creates shallow history pseudostates by giving the parent pseudostate mode a shallow-history
 * presentation, a matching command and the command name "CreateShallowHistory".
 */
package net.dalvavo.jomt.jcontrol.mode;

import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.PseudoStatePresentation;
import net.dalvavo.jmodel.StateVertexPresentation;
import net.dalvavo.jomt.jcontrol.CreatePseudoStateCommand;
import net.dalvavo.jomt.jcontrol.CreateShallowHistoryCommand;

public class CreateShallowHistoryMode extends CreatePseudoStateMode {

	@Override
	protected CreatePseudoStateCommand createPseudoStateCommand() {
		return new CreateShallowHistoryCommand();
	}
	
	@Override
	protected PseudoStatePresentation createPseudoStatePresentation() {
		return JmodelFactory.eINSTANCE.createShallowHistoryPresentation();
	}

	@Override
	protected String getCommandName() {
		return "CreateShallowHistory";
	}
	/**
	 * The placement preview uses a new presentation of the same kind as the one created.
	 */
	@Override
	protected StateVertexPresentation createPreviewPresentation() {
		return createPseudoStatePresentation();
	}
}
