package net.dalvavo.golf.model;

/**
 * Pending changes could not be applied to the model.
 */
public class ModelUpdateException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ModelUpdateException(String message) {
        super(message);
    }

    public ModelUpdateException(String message, Throwable cause) {
        super(message, cause);
    }
}
