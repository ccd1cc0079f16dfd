package app;

/**
 * Thrown when an edit of a diagram breaks a modelling rule; the message tells the user which.
 */
public class ModelRuleException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ModelRuleException(String message) {
        super(message);
    }
}
