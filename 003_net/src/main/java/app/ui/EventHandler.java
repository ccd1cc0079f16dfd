package app.ui;

import net.dalvavo.golf.widget.PointerEvent;

/**
 * Takes the pointer events a view has finished with.
 */
public interface EventHandler {

    /**
     * Marks the event as handled, so that no one else acts on it.
     */
    void consume(PointerEvent event);
}
