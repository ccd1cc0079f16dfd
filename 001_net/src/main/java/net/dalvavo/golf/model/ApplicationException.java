/*
 * An unchecked exception for failed model operations, so callers need not declare it.
 */
package net.dalvavo.golf.model;

/**
 * An application-level operation on the model failed.
 */
public class ApplicationException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ApplicationException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause, so its stack trace shows too.
     */
    public ApplicationException(String message, Throwable cause) {
        super(message, cause);
    }
}
