package net.dalvavo.golf.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;

import org.eclipse.emf.common.notify.Notifier;

/**
 * Tells listeners which elements of a model changed. The source is the model that changed.
 */
public class ModelElementEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    /**
     * Event type of an ordinary change of elements.
     */
    public static final int ELEMENTS_CHANGED = 0;

    private final transient Object[] changedElements;

    public ModelElementEvent(Object source, Object[] changedElements) {
        super(source);
        this.changedElements = changedElements != null ? changedElements.clone() : new Object[0];
    }

    public int getEventType() {
        return ELEMENTS_CHANGED;
    }

    public Object[] getChangedElements() {
        return changedElements.clone();
    }

    /**
     * One change for each changed element that is a model notifier, in the order of
     * getChangedElements.
     */
    public ModelChange[] getChanges() {
        List<ModelChange> changes = new ArrayList<>();
        for (Object element : changedElements) {
            if (element instanceof Notifier) {
                changes.add(ModelChange.of((Notifier) element));
            }
        }
        return changes.toArray(new ModelChange[changes.size()]);
    }

    /**
     * The same changes as getChanges, as a list.
     */
    public List<ModelEvent> getEvents() {
        return Arrays.<ModelEvent>asList(getChanges());
    }
}
