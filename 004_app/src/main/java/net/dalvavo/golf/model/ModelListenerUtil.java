package net.dalvavo.golf.model;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;

/**
 * Attaching a listener to model elements and detaching it again.
 */
public final class ModelListenerUtil {
    private ModelListenerUtil() {
    }

    /**
     * Makes the listener hear about changes of the notifier. A listener is attached once only;
     * nothing happens when either is null.
     */
    public static void addListener(Notifier notifier, Adapter listener) {
        if (notifier != null && listener != null && !notifier.eAdapters().contains(listener)) {
            notifier.eAdapters().add(listener);
        }
    }

    /**
     * Stops the listener from hearing about changes of the notifier.
     */
    public static void removeListener(Notifier notifier, Adapter listener) {
        if (notifier != null && listener != null) {
            notifier.eAdapters().remove(listener);
        }
    }
}
