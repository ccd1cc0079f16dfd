package net.dalvavo.golf.control;

/**
 * Names of the commands the text and property controls run.
 */
public final class ControlFactory {
    /**
     * The command that applies the pending edits of the property views to the model.
     */
    private static final String COMMIT_COMMAND = "ModelUpdate";

    private ControlFactory() {
    }

    /**
     * The command a text field runs when it loses focus: it commits what was typed.
     */
    public static String create() {
        return COMMIT_COMMAND;
    }

    /**
     * The command that commits pending property edits.
     */
    public static String commitCommand() {
        return COMMIT_COMMAND;
    }

    /**
     * The command a cell editor of the property tables runs when editing stops: it commits the
     * edit.
     */
    public static String getDefault() {
        return COMMIT_COMMAND;
    }
}
