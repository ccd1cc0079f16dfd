package net.dalvavo.golf.control;

/**
 * A request to run a command, fired by modes, menus and handlers and carried out by the
 * CommandManager.
 */
public class CommandEvent extends InputEvent {
    private static final long serialVersionUID = 1L;

    public CommandEvent(Object source, int id, String commandName, Command command, int modifiers) {
        super(source, id, commandName, command, modifiers);
    }
}
