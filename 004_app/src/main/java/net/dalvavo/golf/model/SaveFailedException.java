package net.dalvavo.golf.model;

/**
 * A project could not be written to its file.
 */
public class SaveFailedException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public SaveFailedException(String message) {
        super(message);
    }

    public SaveFailedException(String message, Throwable cause) {
        super(message, cause);
    }
}
