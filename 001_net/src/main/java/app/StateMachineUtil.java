package app;

import org.eclipse.uml2.uml.Behavior;
import org.eclipse.uml2.uml.BehavioredClassifier;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Package;
import org.eclipse.uml2.uml.PackageableElement;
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
        if (element instanceof StateMachine) {
            return (StateMachine) element;
        }
        if (element instanceof BehavioredClassifier) {
            for (Behavior behavior : ((BehavioredClassifier) element).getOwnedBehaviors()) {
                if (behavior instanceof StateMachine) {
                    return (StateMachine) behavior;
                }
            }
        }
        if (element instanceof Package) {
            for (PackageableElement packaged : ((Package) element).getPackagedElements()) {
                if (packaged instanceof StateMachine) {
                    return (StateMachine) packaged;
                }
            }
        }
        return null;
    }
}
