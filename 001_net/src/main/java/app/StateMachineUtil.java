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
     * The state machine of the element: the element itself when it is one, else a new state
     * machine made in it (see InteractionUtil.findOrCreateBehavior), so that each new state machine
     * diagram, a submachine's among them, shows a machine of its own; it gets one region.
     */
    public static StateMachine getStateMachine(NamedElement element) {
        StateMachine machine = element instanceof StateMachine ? (StateMachine) element
                : InteractionUtil.createBehavior(element, StateMachine.class, UMLPackage.Literals.STATE_MACHINE);
        if (machine != null && machine.getRegions().isEmpty()) {
            machine.createRegion(null);
        }
        return machine;
    }
}
