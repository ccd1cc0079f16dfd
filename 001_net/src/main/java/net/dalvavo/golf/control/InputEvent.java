package net.dalvavo.golf.control;

import java.awt.event.ActionEvent;

/**
 * An input turned into a command request: the action command is the command's name, which may
 * carry an argument after '%', and the command object, when one was built, rides along.
 */
public class InputEvent extends ActionEvent {
    private static final long serialVersionUID = 1L;

    private final transient Command command;

    public InputEvent(Object source, int id, String commandName, Command command, int modifiers) {
        super(source, id, commandName, modifiers);
        this.command = command;
    }

    /**
     * The command to run, or null when only its name is known.
     */
    public Command getCommand() {
        return command;
    }
}
