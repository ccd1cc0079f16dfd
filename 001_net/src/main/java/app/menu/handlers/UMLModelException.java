package app.menu.handlers;

import net.dalvavo.golf.model.ModelException;

/**
 * A change the UML model refuses, for example an element that cannot be owned where it was put.
 * The message is the key of the text to show.
 */
public class UMLModelException extends ModelException {

    private static final long serialVersionUID = 1L;

    public UMLModelException(String message) {
        super(message);
    }
}
