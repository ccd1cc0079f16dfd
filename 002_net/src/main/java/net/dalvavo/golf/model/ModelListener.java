package net.dalvavo.golf.model;

import java.util.EventListener;

/**
 * Listens to the changes of a model, as a model change listener does.
 */
public interface ModelListener extends ModelChangeListener, EventListener {
}
