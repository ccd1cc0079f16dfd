/*
 * Creates a pseudostate of kind deep history, named from the localized deep history label.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.MessageResources;
import net.dalvavo.golf.model.ModelTransaction;

import org.eclipse.uml2.uml.Pseudostate;
import org.eclipse.uml2.uml.PseudostateKind;
import org.eclipse.uml2.uml.UMLFactory;

public class CreateDeepHistoryCommand extends CreatePseudoStateCommand {

    @Override
    protected Pseudostate createElement(ModelTransaction transaction) {
        Pseudostate ps = UMLFactory.eINSTANCE.createPseudostate();
        ps.setKind(PseudostateKind.DEEP_HISTORY_LITERAL);
        return ps;
    }

    @Override
    protected String defaultName(Pseudostate ps) {
        // generateName receives the same key both raw and resolved through MessageResources.
        return generateName(ps, "uml.deep_history.label", MessageResources.getInstance().getString("uml.deep_history.label"));
    }

    /**
     * Overridden to always allow execution, so no precondition from the superclass applies to this
     * command.
     */
    @Override
    protected boolean canExecute() {
        return true;
    }
}
