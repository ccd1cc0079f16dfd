package net.dalvavo.jmodel;

/**
 * A presentation could not be changed as asked.
 */
public class PresentationException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public PresentationException(String message) {
        super(message);
    }

    public PresentationException(String message, Throwable cause) {
        super(message, cause);
    }
}
