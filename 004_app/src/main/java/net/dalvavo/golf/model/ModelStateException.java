package net.dalvavo.golf.model;

/**
 * The model is not in a state that allows the operation, such as a closed project.
 */
public class ModelStateException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ModelStateException(String message) {
        super(message);
    }

    public ModelStateException(String message, Throwable cause) {
        super(message, cause);
    }
}
