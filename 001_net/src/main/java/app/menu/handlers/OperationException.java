package app.menu.handlers;

/**
 * A model operation was interrupted, e.g. by a concurrent change; the caller may start it again.
 */
public class OperationException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public OperationException(String message) {
        super(message);
    }

    public OperationException(String message, Throwable cause) {
        super(message, cause);
    }
}
