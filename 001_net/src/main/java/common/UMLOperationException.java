package common;

/**
 * A change of the UML model failed; the message says why and is shown to the user.
 */
public class UMLOperationException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public UMLOperationException(String message) {
        super(message);
    }
}
