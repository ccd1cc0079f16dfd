package net.dalvavo.golf.model;

import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.ecore.EObject;

/**
 * What happened to one element: CHANGED, ADDED or REMOVED.
 */
public class ModelChange implements ModelEvent {
    public static final int CHANGED = 0;
    public static final int ADDED = 1;
    public static final int REMOVED = 2;

    private final Notifier notifier;
    private final int operation;

    public ModelChange(Notifier notifier, int operation) {
        this.notifier = notifier;
        this.operation = operation;
    }

    /**
     * The change of an element as it now is: REMOVED when it is an object no longer in any
     * container or resource, CHANGED otherwise.
     */
    public static ModelChange of(Notifier notifier) {
        if (notifier instanceof EObject) {
            EObject object = (EObject) notifier;
            if (object.eContainer() == null && object.eResource() == null) {
                return new ModelChange(notifier, REMOVED);
            }
        }
        return new ModelChange(notifier, CHANGED);
    }

    @Override
    public Notifier getNotifier() {
        return notifier;
    }

    @Override
    public int getOperation() {
        return operation;
    }
}
