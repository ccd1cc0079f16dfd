package app.menu.handlers;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.uml2.uml.CombinedFragment;
import org.eclipse.uml2.uml.Interaction;
import org.eclipse.uml2.uml.InteractionOperatorKind;

/**
 * Creates the combined fragments of sequence diagrams.
 */
public final class InteractionFactoryHelper {

    private InteractionFactoryHelper() {
    }

    /**
     * A new combined fragment of the class in the interaction, with the operator and one operand.
     */
    public static CombinedFragment createFragment(Interaction interaction, EClass type, InteractionOperatorKind operator) {
        CombinedFragment fragment = (CombinedFragment) interaction.createFragment(null, type);
        fragment.setInteractionOperator(operator);
        fragment.createOperand(null);
        return fragment;
    }
}
