package app;

import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.StateMachine;

/**
 * Finds the state machines of model elements.
 */
public final class StateMachineUtil {

    private StateMachineUtil() {
    }

    /**
     * The state machine of the element: the element itself when it is one, else the first state
     * machine among the behaviors of a classifier or the elements of a package; null when it has
     * none.
     */
    public static StateMachine getStateMachine(NamedElement element) {
        return InteractionUtil.firstBehavior(element, StateMachine.class);
    }
}
