package app;

import org.eclipse.uml2.uml.InteractionOperatorKind;

/**
 * Rules of the operators of combined fragments.
 */
public final class InteractionOperatorRules {

    private InteractionOperatorRules() {
    }

    /**
     * True for the operators whose fragment has exactly one operand: opt, break, neg, critical,
     * assert, ignore and consider.
     */
    public static boolean isSingleOperand(InteractionOperatorKind operator) {
        switch (operator) {
        case OPT_LITERAL:
        case BREAK_LITERAL:
        case NEG_LITERAL:
        case CRITICAL_LITERAL:
        case ASSERT_LITERAL:
        case IGNORE_LITERAL:
        case CONSIDER_LITERAL:
            return true;
        default:
            return false;
        }
    }
}
