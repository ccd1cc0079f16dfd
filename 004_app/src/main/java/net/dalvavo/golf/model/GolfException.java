package net.dalvavo.golf.model;

/**
 * An operation of the model layer failed; commands treat it as their own failure.
 */
public class GolfException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public GolfException(String message) {
        super(message);
    }

    public GolfException(String message, Throwable cause) {
        super(message, cause);
    }
}
