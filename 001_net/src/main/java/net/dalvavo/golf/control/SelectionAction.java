package net.dalvavo.golf.control;

/**
 * An action that runs one named command (a command name, optionally with an argument after '%')
 * when a selection is confirmed, such as a double click on a tab.
 */
public class SelectionAction extends PopupMenuItem {
    private static final long serialVersionUID = 1L;

    public SelectionAction(String command) {
        super(command);
    }

    /**
     * The command this action runs; it is also the action command of the events it fires.
     */
    public String getCommand() {
        return getActionName();
    }
}
