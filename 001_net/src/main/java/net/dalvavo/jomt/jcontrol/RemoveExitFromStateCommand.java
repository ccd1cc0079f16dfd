/*
 * Removes the state's exit behavior by setting it to null; hasAction skips states without one.
 */
package net.dalvavo.jomt.jcontrol;

public class RemoveExitFromStateCommand extends RemoveActionFromStateCommand {

    @Override
    protected void clearAction() {
        state.setExit(null);
    }

    @Override
    protected boolean hasAction() {
        return state.getExit() != null;
    }
}
