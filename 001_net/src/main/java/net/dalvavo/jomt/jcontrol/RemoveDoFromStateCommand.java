/*
 * Removes the state's do-activity by setting it to null; hasAction skips states without one.
 */
package net.dalvavo.jomt.jcontrol;

public class RemoveDoFromStateCommand extends RemoveActionFromStateCommand {

    @Override
    protected void clearAction() {
        state.setDoActivity(null);
    }

    @Override
    protected boolean hasAction() {
        return state.getDoActivity() != null;
    }
}
