package net.dalvavo.golf.control;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Runs a named command when a button or menu item fires. The name may carry an argument after
 * '%' (for example "ChangeLookAndFeel%Dark"); the event's source becomes the command's source.
 */
public class CommandActionListener implements ActionListener {
    private final String commandName;

    public CommandActionListener(String commandName) {
        this.commandName = commandName;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e != null ? e.getSource() : this;
        int id = e != null ? e.getID() : ActionEvent.ACTION_PERFORMED;
        int modifiers = e != null ? e.getModifiers() : 0;
        CommandManager.getInstance().dispatch(new CommandEvent(source, id, commandName, null, modifiers));
    }
}
