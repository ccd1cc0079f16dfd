/*
 * Checked exception for a model that could not be opened, with a message and optionally its cause.
 */
package common;

/**
 * A model could not be opened.
 */
public class ModelOpenException extends Exception {
    private static final long serialVersionUID = 1L;

    public ModelOpenException(String message) {
        super(message);
    }

    public ModelOpenException(String message, Throwable cause) {
        super(message, cause);
    }
}
