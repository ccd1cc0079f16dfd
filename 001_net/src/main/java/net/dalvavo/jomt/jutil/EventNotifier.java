package net.dalvavo.jomt.jutil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Tells the listeners of the application about named events, such as a command that changed the
 * model; the event's new value is what the event is about.
 */
public final class EventNotifier {

    private static final PropertyChangeSupport SUPPORT = new PropertyChangeSupport(EventNotifier.class);

    private EventNotifier() {
    }

    public static void addListener(PropertyChangeListener listener) {
        SUPPORT.addPropertyChangeListener(listener);
    }

    public static void removeListener(PropertyChangeListener listener) {
        SUPPORT.removePropertyChangeListener(listener);
    }

    /** Sends the event to every listener, even when the value equals the last one sent. */
    public static void fire(String eventName, Object value) {
        SUPPORT.firePropertyChange(new PropertyChangeEvent(EventNotifier.class, eventName, null, value));
    }
}
