package app.ui;

import java.util.EventObject;

/**
 * Tells that the model held by the source changed.
 */
public class ModelChangeEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public ModelChangeEvent(Object source) {
        super(source);
    }
}
