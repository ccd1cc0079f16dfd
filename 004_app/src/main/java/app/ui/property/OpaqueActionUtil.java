package app.ui.property;

import org.eclipse.uml2.uml.OpaqueAction;

/**
 * Texts of opaque actions.
 */
public final class OpaqueActionUtil {

    private OpaqueActionUtil() {
    }

    /**
     * The text entered for the action: its first body when it has one, else its name; the empty
     * text when it has neither.
     */
    public static String getEntryText(OpaqueAction action) {
        if (!action.getBodies().isEmpty() && action.getBodies().get(0) != null) {
            return action.getBodies().get(0);
        }
        return action.getName() == null ? "" : action.getName();
    }
}
