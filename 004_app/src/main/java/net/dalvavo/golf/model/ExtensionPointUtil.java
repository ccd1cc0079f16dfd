package net.dalvavo.golf.model;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;

/**
 * Listening to the extension points of a use case.
 */
public final class ExtensionPointUtil {
    private ExtensionPointUtil() {
    }

    /**
     * Stops the listener from hearing about changes of the extension point. Nothing happens when
     * either is null or the listener was not attached.
     */
    public static void detach(Notifier extensionPoint, Adapter listener) {
        if (extensionPoint != null && listener != null) {
            extensionPoint.eAdapters().remove(listener);
        }
    }
}
