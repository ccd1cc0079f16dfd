package app.menu.handlers;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Action;

/**
 * Which nodes of activities can have input pins: actions.
 */
public final class PinCheck {

    private PinCheck() {
    }

    public static boolean isPin(EObject node) {
        return node instanceof Action;
    }
}
