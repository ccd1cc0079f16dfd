package net.dalvavo.golf.model;

/**
 * An edit of the model was refused, for example on a read-only element.
 */
public class ModelEditException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ModelEditException(String message) {
        super(message);
    }

    public ModelEditException(String message, Throwable cause) {
        super(message, cause);
    }
}
