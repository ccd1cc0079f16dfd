package net.dalvavo.jmodel.impl;

/**
 * Whether change notification is on; Undo turns it off while it runs. The undo's changes are
 * collected in its transaction and passed on to the listeners of the documents when it ends.
 */
public final class ChangeSupport {

    /** False while an undo runs. */
    public static volatile boolean notificationEnabled = true;

    private ChangeSupport() {
    }
}
