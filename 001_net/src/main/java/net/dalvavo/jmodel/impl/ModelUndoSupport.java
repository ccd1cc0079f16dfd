package net.dalvavo.jmodel.impl;

/**
 * Whether an undo is running. Presentations do not fit themselves to their labels during an undo,
 * since the undo restores their sizes itself.
 */
public final class ModelUndoSupport {

    private static volatile boolean undoing;

    private ModelUndoSupport() {
    }

    public static void setUndoing(boolean undoing) {
        ModelUndoSupport.undoing = undoing;
    }

    static boolean isUndoing() {
        return undoing;
    }
}
