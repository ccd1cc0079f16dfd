package net.dalvavo.golf.model;

/**
 * A model transaction could not be begun, committed or aborted.
 */
public class TransactionException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public TransactionException(String message) {
        super(message);
    }

    public TransactionException(String message, Throwable cause) {
        super(message, cause);
    }
}
