package app;

/**
 * Thrown when a change would break the rules of the UML model; the message tells the user why.
 */
public class UmlModelException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public UmlModelException(String message) {
        super(message);
    }
}
