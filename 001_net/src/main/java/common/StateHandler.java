package common;

import app.menu.handlers.Messages;

/**
 * A diagram item of a state with a drop-down button. The item chosen from the drop-down of such items is
 * remembered in the preferences under "dropdown.state.selected" (its name), so the button offers
 * it next; listeners of the preferences hear the change.
 */
public interface StateHandler {

    /** Remembers the chosen item: arguments are its name and its logo. */
    static void apply(final Object[] arguments) {
        if (arguments != null && arguments.length > 0 && arguments[0] != null) {
            Messages.preferences.put("dropdown.state.selected", String.valueOf(arguments[0]));
        }
    }
}
