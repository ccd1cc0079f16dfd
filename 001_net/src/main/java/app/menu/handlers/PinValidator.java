package app.menu.handlers;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Action;

/**
 * Which nodes of activities can have output pins: actions.
 */
public final class PinValidator {

    private PinValidator() {
    }

    public static boolean isValidPin(EObject node) {
        return node instanceof Action;
    }
}
