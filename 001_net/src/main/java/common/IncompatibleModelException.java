package common;

/**
 * A model file was written in a form this version cannot read.
 */
public class IncompatibleModelException extends Exception {
    private static final long serialVersionUID = 1L;

    public IncompatibleModelException(String message) {
        super(message);
    }

    public IncompatibleModelException(String message, Throwable cause) {
        super(message, cause);
    }
}
