package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.MessageResources;

import net.dalvavo.golf.model.ModelTransaction;

import org.eclipse.uml2.uml.Pseudostate;
import org.eclipse.uml2.uml.PseudostateKind;
import org.eclipse.uml2.uml.UMLFactory;

/**
 * Command to create a new choice pseudostate.
 *
 */
public class CreateChoiceCommand extends CreatePseudoStateCommand {

	/**
	 * Creates a new {@code Pseudostate} with {@code PseudostateKind.CHOICE_LITERAL}.
	 */
	@Override
	protected Pseudostate createElement(ModelTransaction trans) {
		Pseudostate choice = UMLFactory.eINSTANCE.createPseudostate();
		// Only the kind set here distinguishes a choice from other pseudostates.
		choice.setKind(PseudostateKind.CHOICE_LITERAL);
		return choice;
	}

	/**
	 * Returns the default name for a choice point.
	 */
	@Override
	protected String defaultName(Pseudostate vertex) {
		// The unique name is built from the "uml.choice.label" resource text.
		return generateName(vertex, "uml.choice.label", MessageResources.getInstance().getString("uml.choice.label"));
	}
}
