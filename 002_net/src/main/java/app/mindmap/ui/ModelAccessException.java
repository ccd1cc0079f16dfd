package app.mindmap.ui;

/**
 * The model could not be read or changed as a command needed; the command aborts its
 * transaction.
 */
public class ModelAccessException extends RuntimeException {

    private static final long serialVersionUID = 1L;
}
