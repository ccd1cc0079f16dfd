package core;

/**
 * A transaction could not start or commit because another one holds the model.
 */
public class TransactionConflictException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public TransactionConflictException(String message) {
        super(message);
    }

    public TransactionConflictException(String message, Throwable cause) {
        super(message, cause);
    }
}
