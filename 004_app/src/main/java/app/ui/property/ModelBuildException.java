package app.ui.property;

/**
 * A model element could not be built from what was entered in a property tab.
 */
public class ModelBuildException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ModelBuildException(String message) {
        super(message);
    }

    public ModelBuildException(String message, Throwable cause) {
        super(message, cause);
    }
}
