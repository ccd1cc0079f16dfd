/*
 * Flips the boolean user setting stored under SYNC_SELECTION_KEY and notifies property listeners
 * with the old and new values; for example, false becomes true and listeners receive false, then
 * true.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.Messages;

import net.dalvavo.golf.control.AbstractCommand;

public class SynchronizeDiagramEditorCommand extends AbstractCommand {

    private static final String SYNC_SELECTION_KEY = "basic.structure_tree_sync_with_diagram_selection"; //$NON-NLS-1$

    @Override
    public void execute() {
        app.menu.handlers.UserSettings messages = Messages.INSTANCE;
        boolean oldValue = messages.getBoolean(SYNC_SELECTION_KEY);
        messages.setBoolean(SYNC_SELECTION_KEY, !oldValue);
        messages.firePropertyChange(SYNC_SELECTION_KEY, oldValue, !oldValue);
    }

}
