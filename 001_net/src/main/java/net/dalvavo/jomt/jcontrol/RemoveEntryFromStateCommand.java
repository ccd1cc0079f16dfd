/*
 * Removes the state's entry behavior by setting it to null; hasAction skips states without one.
 */
package net.dalvavo.jomt.jcontrol;

public class RemoveEntryFromStateCommand extends RemoveActionFromStateCommand {

    @Override
    protected void clearAction() {
        state.setEntry(null);
    }

    @Override
    protected boolean hasAction() {
        return state.getEntry() != null;
    }
}
