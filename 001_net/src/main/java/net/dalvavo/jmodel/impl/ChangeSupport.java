package net.dalvavo.jmodel.impl;

/**
 * Whether changes of the model are passed on to the listeners of its documents right away. Undo
 * turns this off while it runs and dispatches the changes itself afterwards.
 */
public final class ChangeSupport {

    /** False while changes are collected without being passed on. */
    public static volatile boolean notificationEnabled = true;

    private ChangeSupport() {
    }
}
