package app.ui.property;

import org.eclipse.uml2.uml.Behavior;
import org.eclipse.uml2.uml.OpaqueBehavior;

/**
 * The texts of behaviors (effects, entry, do and exit activities) as the property tabs show
 * them.
 */
public final class ElementNameFormatter {

    private ElementNameFormatter() {
    }

    /**
     * The text of the behavior: the first body of an opaque behavior when it has one, else its
     * name; the empty text for no behavior.
     */
    public static String toText(Behavior behavior) {
        if (behavior == null) {
            return "";
        }
        if (behavior instanceof OpaqueBehavior && !((OpaqueBehavior) behavior).getBodies().isEmpty()) {
            String body = ((OpaqueBehavior) behavior).getBodies().get(0);
            if (body != null && !body.isEmpty()) {
                return body;
            }
        }
        return behavior.getName() == null ? "" : behavior.getName();
    }

    /** As toText. */
    public static String format(Behavior behavior) {
        return toText(behavior);
    }
}
