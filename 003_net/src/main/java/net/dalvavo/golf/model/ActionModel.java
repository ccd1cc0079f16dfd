package net.dalvavo.golf.model;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * State the edit actions depend on: the elements last copied inside the application and the
 * system clipboard. Changes are reported as boolean property changes, which the action state
 * handlers turn into enabled states.
 */
public class ActionModel {
    /**
     * The system clipboard; null when there is none, as on a headless machine.
     */
    protected final Clipboard clipboard = systemClipboard();

    private final PropertyChangeSupport support = new PropertyChangeSupport(this);
    private final List<Object> contents = new ArrayList<>();

    private static Clipboard systemClipboard() {
        if (GraphicsEnvironment.isHeadless()) {
            return null;
        }
        try {
            return Toolkit.getDefaultToolkit().getSystemClipboard();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }

    /**
     * True when nothing was copied inside the application.
     */
    public boolean isEmpty() {
        return contents.isEmpty();
    }

    public List<Object> getContents() {
        return Collections.unmodifiableList(contents);
    }

    /**
     * Replaces the copied elements and reports "isEntity" from empty to filled or back.
     */
    public void setContents(Collection<?> elements) {
        boolean wasEmpty = contents.isEmpty();
        contents.clear();
        if (elements != null) {
            contents.addAll(elements);
        }
        onUpdate("isEntity", !wasEmpty, !contents.isEmpty());
    }

    /**
     * Forgets the copied elements.
     */
    public void clear() {
        boolean wasEmpty = contents.isEmpty();
        contents.clear();
        if (!wasEmpty) {
            onUpdate("isEntity", true, false);
        }
    }

    /**
     * Called for every change of a boolean property; reports it to the listeners.
     */
    public void onUpdate(String propertyName, boolean oldValue, boolean newValue) {
        support.firePropertyChange(propertyName, oldValue, newValue);
    }

    public void firePropertyChangeBoolean(String propertyName, boolean oldValue, boolean newValue) {
        onUpdate(propertyName, oldValue, newValue);
    }
}
