package common;

/**
 * The content of a model file could not be read: it is damaged or of an incompatible version.
 */
public class ReadException extends IncompatibleModelException {
    private static final long serialVersionUID = 1L;

    public ReadException(String message) {
        super(message);
    }

    public ReadException(String message, Throwable cause) {
        super(message, cause);
    }
}
