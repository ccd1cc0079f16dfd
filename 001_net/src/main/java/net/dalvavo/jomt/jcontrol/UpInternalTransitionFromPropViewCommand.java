/*
 * Moves an internal transition up by delegating to TransitionFactory.moveUp.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.TransitionFactory;

import org.eclipse.uml2.uml.Transition;

public class UpInternalTransitionFromPropViewCommand extends
        EditInternalTransitionFromPropViewCommand {

    @Override
    protected void editInternalTransition(Transition transtion) {
        TransitionFactory.moveUp(transtion);
    }
}
