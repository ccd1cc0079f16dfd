package net.dalvavo.golf.control;

/**
 * The command that the editable tables of the property views run when an edit is done.
 */
public final class EditController {
    private EditController() {
    }

    /**
     * The name of the command that commits the edit to the model.
     */
    public static String getInstance() {
        return ControlFactory.commitCommand();
    }
}
