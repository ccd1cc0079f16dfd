package net.dalvavo.golf.model;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;

/**
 * Attaching a listener to model elements and detaching it again.
 */
public final class NotifierUtil {
    private NotifierUtil() {
    }

    /**
     * Makes the listener hear about changes of the notifier. A listener is attached once only;
     * nothing happens when either is null.
     */
    public static void addListener(Notifier notifier, Adapter listener) {
        ModelListenerUtil.addListener(notifier, listener);
    }

    /**
     * Stops the listener from hearing about changes of the notifier.
     */
    public static void removeListener(Notifier notifier, Adapter listener) {
        ModelListenerUtil.removeListener(notifier, listener);
    }
}
