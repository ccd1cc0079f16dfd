package app.menu.handlers;

import net.dalvavo.golf.model.ModelException;

/**
 * A model change clashed with another change made at the same time; the operation may be tried
 * again after the transaction is aborted.
 */
public class ModelConflictException extends ModelException {
    private static final long serialVersionUID = 1L;

    public ModelConflictException(String message) {
        super(message);
    }

    public ModelConflictException(String message, Throwable cause) {
        super(message, cause);
    }
}
