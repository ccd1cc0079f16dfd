package app.menu.handlers;

/**
 * A command could not be carried out. The message is the key of the text shown to the user,
 * e.g. "invalid_final_transition.message".
 */
public class CommandException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public CommandException(String messageKey) {
        super(messageKey);
    }

    public CommandException(String messageKey, Throwable cause) {
        super(messageKey, cause);
    }
}
