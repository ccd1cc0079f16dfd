package app;

import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.OpaqueBehavior;
import org.eclipse.uml2.uml.OpaqueExpression;
import org.eclipse.uml2.uml.Region;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.Transition;
import org.eclipse.uml2.uml.TransitionKind;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * Creates the internal transitions of states.
 */
public final class InternalTransitionCreator {

    private InternalTransitionCreator() {
    }

    /**
     * A new internal transition of the state, in the region that holds it: a trigger named by the
     * trigger label, a guard whose body is the guard label and an effect whose body is the action
     * label, each left out when its label is null or empty.
     *
     * @throws ModelRuleException when the state lies in no region
     */
    public static Transition createInternalTransition(State state, String trigger, String guard, String action) {
        Region region = state.getContainer();
        if (region == null) {
            throw new ModelRuleException("An internal transition needs a state in a region");
        }
        Transition transition = region.createTransition(null);
        transition.setKind(TransitionKind.INTERNAL_LITERAL);
        transition.setSource(state);
        transition.setTarget(state);
        if (trigger != null && !trigger.isEmpty()) {
            transition.createTrigger(trigger);
        }
        if (guard != null && !guard.isEmpty()) {
            Constraint constraint = transition.createGuard(null);
            OpaqueExpression body = (OpaqueExpression) constraint.createSpecification(null, null,
                    UMLPackage.Literals.OPAQUE_EXPRESSION);
            body.getBodies().add(guard);
        }
        if (action != null && !action.isEmpty()) {
            OpaqueBehavior effect = (OpaqueBehavior) transition.createEffect(null, UMLPackage.Literals.OPAQUE_BEHAVIOR);
            effect.getBodies().add(action);
        }
        return transition;
    }
}
