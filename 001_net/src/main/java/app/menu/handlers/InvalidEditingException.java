package app.menu.handlers;

/**
 * An edit was refused because the element cannot be edited that way; the message says why and is shown to the user.
 */
public class InvalidEditingException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public InvalidEditingException(String message) {
        super(message);
    }
}
