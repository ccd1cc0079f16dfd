package net.dalvavo.golf.control;

/**
 * Supplies the commands the cell edit listeners run.
 */
public final class ListenerFactory {
    private ListenerFactory() {
    }

    /**
     * The command a cell edit listener runs when an edit is done: it commits the edit.
     */
    public static String createEditListener() {
        return ControlFactory.commitCommand();
    }
}
