package app;

import org.eclipse.uml2.uml.CombinedFragment;
import org.eclipse.uml2.uml.InteractionOperand;

/**
 * Edits the operands of combined fragments.
 */
public final class InteractionOperandEditor {

    private InteractionOperandEditor() {
    }

    /**
     * Adds a new operand at the end of the fragment's operands, covering the lifelines the fragment
     * covers.
     */
    public static InteractionOperand addOperand(CombinedFragment fragment) {
        InteractionOperand operand = fragment.createOperand(null);
        operand.getCovereds().addAll(fragment.getCovereds());
        return operand;
    }
}
