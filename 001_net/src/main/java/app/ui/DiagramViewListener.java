package app.ui;

import java.util.EventListener;

/**
 * Listens to changes of a diagram view. The event may be null when the whole view changed, as
 * after an undo or redo.
 */
public interface DiagramViewListener extends EventListener {

    void diagramViewChanged(DiagramViewEvent event);
}
