/*
 * Supplies CreateControlNodeMode with a decision-node presentation, a CreateDecisionNodeCommand
 * and the command name "CreateDecisionNode".
 */
package net.dalvavo.jomt.jcontrol.mode;

import net.dalvavo.jmodel.ActivityNodePresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jomt.jcontrol.CreateActivityNodeCommand;
import net.dalvavo.jomt.jcontrol.CreateDecisionNodeCommand;

public class CreateDecisionNodeMode extends CreateControlNodeMode {
    
    @Override
    protected ActivityNodePresentation newPresentation() {
        return JmodelFactory.INSTANCE.createDecisionNodePresentation();
    }

    @Override
    protected String getCommandName() {
        return "CreateDecisionNode";
    }

    /**
     * Left empty, so the command gets no settings from this mode.
     */
    @Override
    protected void configureCommand(CreateActivityNodeCommand cmd) {
    }

    /**
     * Left empty, so the node keeps the size it was created with.
     */
    @Override
    protected void applyDefaultSize(ActivityNodePresentation node) {
    }
    
    /**
     * Package-private hook that the base mode uses to obtain the command.
     */
    @Override
    CreateActivityNodeCommand newCommand() {
        return new CreateDecisionNodeCommand();
    }
}
