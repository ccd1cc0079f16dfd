/*
 * Supplies the move-down step for the internal-transition edit command, delegating the reordering
 * of the given transition to TransitionFactory.moveDown.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.TransitionFactory;

import org.eclipse.uml2.uml.Transition;

public class DownInternalTransitionFromPropViewCommand extends EditInternalTransitionFromPropViewCommand {
    @Override
    protected void editInternalTransition(Transition transition) {
        TransitionFactory.moveDown(transition);
    }
}
