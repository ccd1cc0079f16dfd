package common;

/**
 * A model file could not be loaded.
 */
public class LoadException extends ModelOpenException {
    private static final long serialVersionUID = 1L;

    public LoadException(String message) {
        super(message);
    }

    public LoadException(String message, Throwable cause) {
        super(message, cause);
    }
}
