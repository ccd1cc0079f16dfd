package app;

/**
 * Thrown when the boundary of mind map topics cannot be shown or hidden.
 */
public class BoundaryException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public BoundaryException(String message) {
        super(message);
    }
}
