package app;

/**
 * A UML rule refused a change of the model.
 */
public class UmlException extends RuntimeException {

    private static final long serialVersionUID = 1L;
}
