package app;

/**
 * The model is not in a state the operation can work on.
 */
public class InvalidModelException extends RuntimeException {

    private static final long serialVersionUID = 1L;
}
