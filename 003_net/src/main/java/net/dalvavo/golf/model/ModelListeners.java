/*
 * Wraps each listener in a private EMF adapter placed on the element's adapter list, so the
 * element itself calls the listener on change. Adding and removing find that wrapper by listener
 * identity, which keeps one wrapper per listener and element and lets removal undo addition.
 */
package net.dalvavo.golf.model;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.ecore.EObject;

/**
 * Lets a listener watch one model element: each change of the element's own features is passed
 * to the listener's onModelChanged(element, notification). Touch notifications, which change
 * nothing, are not passed.
 */
public final class ModelListeners {
    private ModelListeners() {
    }

    public static void addListener(EObject element, ModelChangeListener listener) {
        // Null arguments are ignored, and a listener already attached is not wrapped again, so
        // repeated adds still give one call per change.
        if (element == null || listener == null || find(element, listener) != null) {
            return;
        }
        element.eAdapters().add(new ListenerAdapter(listener));
    }

    public static void removeListener(EObject element, ModelChangeListener listener) {
        if (element == null || listener == null) {
            return;
        }
        ListenerAdapter adapter = find(element, listener);
        if (adapter != null) {
            element.eAdapters().remove(adapter);
        }
    }

    private static ListenerAdapter find(EObject element, ModelChangeListener listener) {
        // Walks a copy of the adapter list, so the loop is not upset if the list changes
        // meanwhile.
        List<Adapter> adapters = new ArrayList<>(element.eAdapters());
        for (Adapter adapter : adapters) {
            // Compares with ==, not equals, so two equal but distinct listeners get separate
            // adapters.
            if (adapter instanceof ListenerAdapter && ((ListenerAdapter) adapter).listener == listener) {
                return (ListenerAdapter) adapter;
            }
        }
        return null;
    }

    private static final class ListenerAdapter extends AdapterImpl {
        private final ModelChangeListener listener;

        ListenerAdapter(ModelChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public void notifyChanged(Notification notification) {
            if (notification.isTouch()) {
                return;
            }
            listener.onModelChanged((Notifier) notification.getNotifier(), notification);
        }
    }
}
