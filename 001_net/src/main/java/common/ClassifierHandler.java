package common;

import app.menu.handlers.Messages;

/**
 * A diagram item of a classifier with a drop-down button. The item chosen from the drop-down of such items is
 * remembered in the preferences under "dropdown.classifier.selected" (its name), so the button offers
 * it next; listeners of the preferences hear the change.
 */
public interface ClassifierHandler {

    /** Applies the chosen item to this classifier: arguments are its name and its logo. */
    void apply(Object[] arguments);

    /** Remembers the chosen item: arguments are its name and its logo. */
    static void applyToRestricted(final Object[] arguments) {
        if (arguments != null && arguments.length > 0 && arguments[0] != null) {
            Messages.preferences.put("dropdown.classifier.restricted.selected", String.valueOf(arguments[0]));
        }
    }

    /** Remembers the chosen item: arguments are its name and its logo. */
    static void applyToSpecial(final Object[] arguments) {
        if (arguments != null && arguments.length > 0 && arguments[0] != null) {
            Messages.preferences.put("dropdown.classifier.special.selected", String.valueOf(arguments[0]));
        }
    }
}
