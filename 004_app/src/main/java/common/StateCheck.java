package common;

import org.eclipse.uml2.uml.State;

/**
 * Type checks on model objects.
 */
public class StateCheck {

    /**
     * True for UML states (also composite and submachine states).
     */
    public static boolean isState(Object object) {
        return object instanceof State;
    }
}
