/*
 * Creates a junction pseudostate named from the localized junction-point label; unlike the join
 * command, it keeps the inherited default sizing.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.MessageResources;

import net.dalvavo.golf.model.ModelTransaction;

import org.eclipse.uml2.uml.Pseudostate;
import org.eclipse.uml2.uml.PseudostateKind;
import org.eclipse.uml2.uml.UMLFactory;

public class CreateJunctionCommand extends CreatePseudoStateCommand {

	@Override
	protected Pseudostate createElement(ModelTransaction transaction) {
		Pseudostate pseudostate = UMLFactory.eINSTANCE.createPseudostate();
		pseudostate.setKind(PseudostateKind.JUNCTION_LITERAL);
		return pseudostate;
	}

	@Override
	protected String defaultName(Pseudostate pseudostate) {
		// Both the key and its localized text go to generateName for this pseudostate.
		return generateName(pseudostate,
				"uml.junction_point.label", // Default label
				MessageResources.getBundle().getString("uml.junction_point.label")
		);
	}
	
}
