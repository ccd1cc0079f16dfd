package common;

import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.OpaqueExpression;
import org.eclipse.uml2.uml.Region;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.Transition;
import org.eclipse.uml2.uml.TransitionKind;
import org.eclipse.uml2.uml.UMLPackage;

import shared.InvalidInputException;

/**
 * Adds internal transitions ("trigger [guard] / action") to states.
 */
public final class TransitionUtil {

    private TransitionUtil() {
    }

    /**
     * Adds an internal transition of the state, owned by the region the state lies in. Empty
     * parts are left out.
     *
     * @throws InvalidInputException when the trigger is empty or the state lies in no region
     */
    public static Transition addInternalTransition(State state, String trigger, String guard, String action) {
        if (trigger == null || trigger.trim().isEmpty()) {
            throw new InvalidInputException("The trigger of an internal transition must not be empty.");
        }
        Region region = state.getContainer();
        if (region == null) {
            throw new InvalidInputException("The state lies in no region.");
        }
        Transition transition = region.createTransition(null);
        transition.setKind(TransitionKind.INTERNAL_LITERAL);
        transition.setSource(state);
        transition.setTarget(state);
        transition.createTrigger(trigger.trim());
        if (guard != null && !guard.trim().isEmpty()) {
            Constraint constraint = transition.createGuard(null);
            OpaqueExpression body = (OpaqueExpression) constraint.createSpecification(null, null,
                    UMLPackage.Literals.OPAQUE_EXPRESSION);
            body.getBodies().add(guard.trim());
        }
        if (action != null && !action.trim().isEmpty()) {
            transition.createEffect(action.trim(), UMLPackage.Literals.ACTIVITY);
        }
        return transition;
    }
}
