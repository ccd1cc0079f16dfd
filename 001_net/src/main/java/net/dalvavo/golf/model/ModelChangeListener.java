package net.dalvavo.golf.model;

import org.eclipse.emf.common.notify.Notifier;

/**
 * Listens to changes of a model. A model reports changed elements through onElementChanged,
 * which by default hands them on to onModelChanged; changes of one watched element arrive
 * through onModelChanged(Notifier, Object). A listener overrides the ones it needs.
 */
public interface ModelChangeListener {
    public default void onElementChanged(ModelElementEvent event) {
        onModelChanged(event);
    }

    public default void onModelChanged(ModelElementEvent event) {
    }

    public default void onModelChanged(Notifier element, Object data) {
    }
}
