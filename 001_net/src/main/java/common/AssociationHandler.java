package common;

import app.menu.handlers.Messages;

/**
 * A diagram item of an association with a drop-down button. The item chosen from the drop-down of such items is
 * remembered in the preferences under "dropdown.association.selected" (its name), so the button offers
 * it next; listeners of the preferences hear the change.
 */
public interface AssociationHandler {

    /** Remembers the chosen item: arguments are its name and its logo. */
    static void apply(final Object[] arguments) {
        if (arguments != null && arguments.length > 0 && arguments[0] != null) {
            Messages.preferences.put("dropdown.association.selected", String.valueOf(arguments[0]));
        }
    }

    /** Remembers the chosen item: arguments are its name and its logo. */
    static void applyToRestricted(final Object[] arguments) {
        if (arguments != null && arguments.length > 0 && arguments[0] != null) {
            Messages.preferences.put("dropdown.association.restricted.selected", String.valueOf(arguments[0]));
        }
    }
}
