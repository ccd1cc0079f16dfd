package core;

/**
 * A project file could not be opened, for example because it is locked or its resources are missing.
 */
public class ProjectOpenException extends Exception {

    private static final long serialVersionUID = 1L;

    public ProjectOpenException(String message) {
        super(message);
    }

    public ProjectOpenException(String message, Throwable cause) {
        super(message, cause);
    }
}
