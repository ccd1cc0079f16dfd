/*
 * Fills the inherited executable-node creation flow with call behavior action specifics. It
 * supplies the command, the presentation, the presentation's visibility flags and the command
 * name.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.Messages;

import net.dalvavo.jmodel.ActivityNodePresentation;
import net.dalvavo.jmodel.CallBehaviorActionPresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jomt.jcontrol.CreateActivityNodeCommand;
import net.dalvavo.jomt.jcontrol.CreateCallBehaviorActionCommand;

public class CreateCallBehaviorActionMode extends CreateExecutableNodeMode {

    @Override
    CreateActivityNodeCommand newCommand() {
        return new CreateCallBehaviorActionCommand();
    }

    @Override
    protected ActivityNodePresentation newPresentation() {
        return JmodelFactory.INSTANCE.createCallBehaviorActionPresentation();
    }

    @Override
    protected void applyDefaultSize(ActivityNodePresentation presentation) {
        // The cast relies on newPresentation returning a CallBehaviorActionPresentation. No size
        // is set; only the name and behavior visibility are set, both from global settings.
        CallBehaviorActionPresentation callBehaviorPresentation =
                (CallBehaviorActionPresentation) presentation;
        callBehaviorPresentation.setNameVisible(Messages.INSTANCE
                .getBoolean("uml.call_behavior_action.name_visibility"));
        callBehaviorPresentation.setBehaviorVisible(Messages.INSTANCE
                .getBoolean("uml.call_behavior_action.behavior_visibility"));
    }

    /**
     * Left empty, so the command is used as newCommand built it.
     */
    @Override
    protected void configureCommand(CreateActivityNodeCommand command) {
    }

    @Override
    protected String getCommandName() {
        return "CreateCallBehaviorAction";
    }

}
