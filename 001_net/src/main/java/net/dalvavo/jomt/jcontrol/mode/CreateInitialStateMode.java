/*
 * Creates initial pseudo states in state diagrams. It supplies the command, the presentation and
 * the command name to CreatePseudoStateMode.
 */
package net.dalvavo.jomt.jcontrol.mode;

import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.PseudoStatePresentation;
import net.dalvavo.jmodel.StateVertexPresentation;
import net.dalvavo.jomt.jcontrol.CreateInitialStateCommand;
import net.dalvavo.jomt.jcontrol.CreatePseudoStateCommand;

public class CreateInitialStateMode extends CreatePseudoStateMode {

	@Override
	protected CreatePseudoStateCommand createPseudoStateCommand() {
		return new CreateInitialStateCommand ();
	}

	@Override
	protected PseudoStatePresentation createPseudoStatePresentation() {
		return JmodelFactory.INSTANCE.createInitialStatePresentation();
	}

	@Override
	protected String getCommandName() {
		return "CreateInitialState";
	}

	@Override
	protected StateVertexPresentation createPreviewPresentation() {
		// The preview comes from the same factory call as the real presentation, so each call
		// yields a new, separate initial-state object.
		return this.createPseudoStatePresentation();
	}
}
