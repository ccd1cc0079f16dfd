/*
 * Creates a join pseudostate and names it from the localized join label.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.MessageResources;

import net.dalvavo.golf.model.ModelTransaction;

import org.eclipse.uml2.uml.Pseudostate;
import org.eclipse.uml2.uml.PseudostateKind;
import org.eclipse.uml2.uml.UMLFactory;

public class CreateJoinCommand extends CreatePseudoStateCommand {

	@Override
	protected Pseudostate createElement(ModelTransaction transaction) {
		Pseudostate pseudostate = UMLFactory.eINSTANCE.createPseudostate();
		pseudostate.setKind(PseudostateKind.JOIN_LITERAL);
		return pseudostate;
	}

	@Override
	protected String defaultName(Pseudostate pseudostate) {
		String labelKey = null;
		// Both the key and the bundle's text for it are handed to generateName, which builds the
		// name for this pseudostate.
		return generateName(pseudostate,
				"uml.join_pseudo_state.label", // Default label
				MessageResources.getBundle().getString("uml.join_pseudo_state.label")
		);
	}

	/**
	 * This override is empty, so no default size is applied to joins.
	 */
	@Override
	protected void applyDefaultSize() {
	}
}
