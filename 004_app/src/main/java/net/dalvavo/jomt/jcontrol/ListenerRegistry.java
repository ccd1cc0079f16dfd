package net.dalvavo.jomt.jcontrol;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.dalvavo.golf.control.ControlListener;

/**
 * Eagerly created singleton that holds ControlListeners in the order they were added.
 */
public class ListenerRegistry {

    private static final ListenerRegistry instance = new ListenerRegistry();
    private List<ControlListener> listeners;

    private ListenerRegistry() {
        listeners = new ArrayList<ControlListener>();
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

}
