/*
 * Creates a shallow-history pseudostate through the pseudostate command, naming it with the
 * localized shallow-history label and allowing execution unconditionally.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.MessageResources;

import net.dalvavo.golf.model.ModelTransaction;

import org.eclipse.uml2.uml.Pseudostate;
import org.eclipse.uml2.uml.PseudostateKind;
import org.eclipse.uml2.uml.UMLFactory;

/**
 * Creates a ShallowHistory.
 */

public class CreateShallowHistoryCommand extends CreatePseudoStateCommand {

    /**
     * @return a shallow history pseudostate
     */
    @Override
    protected Pseudostate createElement(ModelTransaction modelTransaction) {
        Pseudostate pseudostate = UMLFactory.eINSTANCE.createPseudostate();
        pseudostate.setKind(PseudostateKind.SHALLOW_HISTORY_LITERAL);
        return pseudostate;
    }

    /**
     * @return name
     */
    @Override
    protected String defaultName(Pseudostate history) {
        // The same key is used for lookup and, through its localized text, as the fallback name.
        return generateName(history,
                "uml.shallow_history.label",
                MessageResources.getInstance().getString("uml.shallow_history.label")); 
    }

    @Override
    protected boolean canExecute() {
        // Always true, so any checks in the parent's canExecute are not applied.
        return true;
    }
}
