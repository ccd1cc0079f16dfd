/*
 * Specializes activity-node creation for accept event actions. The overrides newPresentation and
 * newCommand route through createPresentation and newCommand2. The new presentation takes its
 * tagged value visibility from a Messages key.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.Messages;

import net.dalvavo.jmodel.AcceptEventActionPresentation;
import net.dalvavo.jmodel.ActivityNodePresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jomt.jcontrol.CreateAcceptEventActionCommand;
import net.dalvavo.jomt.jcontrol.CreateActivityNodeCommand;

public class CreateAcceptEventActionMode extends CreateActivityNodeMode {
    CreateAcceptEventActionCommand newCommand2() {
        return new CreateAcceptEventActionCommand();
    }

    @Override
    protected String getCommandName() {
        return "CreateAcceptEventAction";
    }

    protected AcceptEventActionPresentation createPresentation() {
        AcceptEventActionPresentation presentation = JmodelFactory.INSTANCE.createAcceptEventActionPresentation();
        // The visibility setting is read from the message resource under this key each time a
        // presentation is created.
        presentation.setTaggedValueVisibility(Messages.INSTANCE.getValue("uml.accepteventaction.taggedvalue.visibility"));
        return presentation;
    }

    @Override
    protected void configureCommand(CreateActivityNodeCommand cmd) {
    }

    @Override
    protected void applyDefaultSize(ActivityNodePresentation nodePresentation) {
    }

    @Override
    protected ActivityNodePresentation newPresentation() {
        return this.createPresentation();
    }

    @Override
    CreateActivityNodeCommand newCommand() {
        return this.newCommand2();
    }
}
