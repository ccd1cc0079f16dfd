package app.menu.handlers;

/**
 * A new element would have the name of an element already in its namespace.
 */
public class DuplicateNameException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public DuplicateNameException(String message) {
        super(message);
    }
}
