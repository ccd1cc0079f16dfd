package net.dalvavo.golf.model;

import javax.swing.event.EventListenerList;

/**
 * The listeners a model tells of its changes.
 */
public class ModelListenerList extends EventListenerList {

    private static final long serialVersionUID = 1L;

    /**
     * Stops telling the listener of changes; a listener not in the list is ignored.
     */
    public void removeListener(ModelListener listener) {
        remove(ModelListener.class, listener);
    }
}
