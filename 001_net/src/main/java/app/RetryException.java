package app;

/**
 * The transaction met a conflict and is to be aborted and run again.
 */
public class RetryException extends RuntimeException {

    private static final long serialVersionUID = 1L;
}
