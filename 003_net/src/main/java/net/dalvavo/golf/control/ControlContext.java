package net.dalvavo.golf.control;

/**
 * The commands that the text and combo box controls run.
 */
public final class ControlContext {
    private ControlContext() {
    }

    /**
     * The command a control's context menu item runs: it commits the pending edits.
     */
    public static String getDefault() {
        return ControlFactory.commitCommand();
    }

    /**
     * The command a table's cell editor runs when editing stops.
     */
    public static String getInstance() {
        return ControlFactory.commitCommand();
    }
}
