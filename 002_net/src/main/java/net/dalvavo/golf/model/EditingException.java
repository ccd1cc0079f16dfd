package net.dalvavo.golf.model;

/**
 * An edit of a mind map could not be made.
 */
public class EditingException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public EditingException(String message) {
        super(message);
    }

    public EditingException(String message, Throwable cause) {
        super(message, cause);
    }
}
