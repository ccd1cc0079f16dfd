package net.dalvavo.golf.model;

import org.eclipse.emf.common.notify.Notifier;

/**
 * One changed element of the model.
 */
public interface ElementChange {
    public Notifier getNotifier();
}
