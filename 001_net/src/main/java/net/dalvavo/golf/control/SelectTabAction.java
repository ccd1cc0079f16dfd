package net.dalvavo.golf.control;

/**
 * An action that selects an editor tab by running the command that names it, such as
 * "SelectEditorTab%3"; it is shown under its own name.
 */
public class SelectTabAction extends PopupMenuItem {
    private static final long serialVersionUID = 1L;

    public SelectTabAction(String name, String command) {
        super(command);
        putValue(NAME, name);
    }
}
