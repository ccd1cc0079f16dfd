package net.dalvavo.golf.control;

import java.beans.PropertyChangeListener;

/**
 * Listens to a model's property changes and updates the state of actions from them.
 */
public interface ChangeHandler extends PropertyChangeListener {
}
