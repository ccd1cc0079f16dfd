package net.dalvavo.jomt.jcontrol;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.dalvavo.golf.control.ControlListener;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;

/**
 * Eagerly created singleton that holds ControlListeners in the order they were added.
 */
public class ListenerRegistry {

    private static final ListenerRegistry instance = new ListenerRegistry();
    private List<ControlListener> listeners;

    private ListenerRegistry() {
        listeners = new CopyOnWriteArrayList<ControlListener>();
    }

    public void addListener(ControlListener command) {
        listeners.add(command);
    }

    public synchronized List<ControlListener> getListeners() {
        // Returns a read-only view over the live list, so later additions show through it.
        return Collections.unmodifiableList(listeners);
    }

    public static synchronized ListenerRegistry getInstance() {
        return instance;
    }

    /**
     * Adds the listener to the model object's adapters, once: a listener already there is not
     * added again.
     */
    public static void register(Notifier notifier, Adapter listener) {
        if (notifier == null || listener == null) {
            return;
        }
        if (!notifier.eAdapters().contains(listener)) {
            notifier.eAdapters().add(listener);
        }
    }

    /**
     * Removes the listener from the model object's adapters; a listener that is not there is
     * ignored.
     */
    public static void unregister(Notifier notifier, Adapter listener) {
        if (notifier == null || listener == null) {
            return;
        }
        notifier.eAdapters().remove(listener);
    }

}
