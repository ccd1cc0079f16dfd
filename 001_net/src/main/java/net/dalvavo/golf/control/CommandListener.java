package net.dalvavo.golf.control;

/**
 * The action listener of a menu item or tool button that runs a named command; its "Name" value
 * is the command name.
 */
public class CommandListener extends PopupMenuItem {
    private static final long serialVersionUID = 1L;

    public CommandListener(String commandName) {
        super(commandName);
    }
}
