package net.dalvavo.golf.control;

import java.awt.event.ActionEvent;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

/**
 * A cell editor listener that runs a named command when editing stops; the cell editor becomes
 * the command's source. Cancelled edits run nothing. Subclasses may do their own work instead by
 * overriding onChange.
 */
public class NamedListener implements CellEditorListener {
    private final String commandName;

    public NamedListener(String commandName) {
        this.commandName = commandName;
    }

    public String getCommandName() {
        return commandName;
    }

    @Override
    public void editingStopped(ChangeEvent e) {
        onChange(e);
    }

    @Override
    public void editingCanceled(ChangeEvent e) {
    }

    /**
     * Called when editing stopped: runs the named command.
     */
    public void onChange(ChangeEvent e) {
        if (commandName == null) {
            return;
        }
        Object source = e != null ? e.getSource() : this;
        CommandManager.getInstance().dispatch(
                new CommandEvent(source, ActionEvent.ACTION_PERFORMED, commandName, null, 0));
    }
}
