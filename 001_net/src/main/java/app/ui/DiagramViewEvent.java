package app.ui;

import java.util.EventObject;

/**
 * Tells that the diagram view given as the source changed and has to be shown again.
 */
public class DiagramViewEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public DiagramViewEvent(Object source) {
        super(source);
    }
}
