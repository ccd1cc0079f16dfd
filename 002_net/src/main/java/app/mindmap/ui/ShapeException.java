package app.mindmap.ui;

/**
 * Thrown when a mind map shape cannot be made or placed.
 */
public class ShapeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ShapeException(String message) {
        super(message);
    }
}
