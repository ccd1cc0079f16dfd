package common;

/**
 * A change was refused because the model would no longer be valid; the message says why and is
 * shown to the user.
 */
public class ModelValidationException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ModelValidationException(String message) {
        super(message);
    }
}
