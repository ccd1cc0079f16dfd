package app;

import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.StateMachine;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * Finds the state machines of model elements.
 */
public final class StateMachineUtil {

    private StateMachineUtil() {
    }

    /**
     * The state machine of the element: the element itself when it is one, else the first state
     * machine among the behaviors of a classifier or the elements of a package; when it has none,
     * a new state machine with one region made in it (see InteractionUtil.findOrCreateBehavior).
     */
    public static StateMachine getStateMachine(NamedElement element) {
        StateMachine machine = InteractionUtil.findOrCreateBehavior(element, StateMachine.class,
                UMLPackage.Literals.STATE_MACHINE);
        if (machine != null && machine.getRegions().isEmpty()) {
            machine.createRegion(null);
        }
        return machine;
    }
}
