package net.dalvavo.golf.widget;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Icon;

/**
 * Base of the label providers: the text of an element is its string form and it has no icon
 * unless a subclass says otherwise. Keeps the listeners that are told when labels change.
 */
public abstract class AbstractLabelProvider {
    private final List<LabelListener> listeners = new CopyOnWriteArrayList<LabelListener>();

    public String getText(Object element) {
        return element == null ? "" : element.toString();
    }

    public Icon getImage(Object element) {
        return null;
    }

    public void attach(LabelListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void detach(LabelListener listener) {
        listeners.remove(listener);
    }

    /**
     * Tells the listeners that the label of the element (all labels for null) changed.
     */
    protected void fireLabelChanged(Object element) {
        for (LabelListener listener : listeners) {
            listener.labelChanged(element);
        }
    }

    public void dispose() {
        listeners.clear();
    }
}
