package core;

/**
 * A project file is not in a format the program can read.
 */
public class ProjectFormatException extends Exception {

    private static final long serialVersionUID = 1L;

    public ProjectFormatException(String message) {
        super(message);
    }

    public ProjectFormatException(String message, Throwable cause) {
        super(message, cause);
    }
}
