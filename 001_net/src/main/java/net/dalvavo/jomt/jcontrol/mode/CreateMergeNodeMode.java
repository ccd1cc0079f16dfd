/*
 * Specializes control-node creation for merge nodes: it supplies a merge node presentation, a
 * CreateMergeNodeCommand and the command name "CreateMergeNode", and leaves size and command setup
 * as created.
 */
package net.dalvavo.jomt.jcontrol.mode;

import net.dalvavo.jmodel.ActivityNodePresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jomt.jcontrol.CreateActivityNodeCommand;
import net.dalvavo.jomt.jcontrol.CreateControlNodeCommand;
import net.dalvavo.jomt.jcontrol.CreateMergeNodeCommand;

/**
 * Merge Node creation mode.
 *
 */
public class CreateMergeNodeMode extends CreateControlNodeMode {

    @Override
    protected String getCommandName() {
        return "CreateMergeNode";
    }

    /**
     * Returns a fresh command on every call; newCommand delegates here.
     */
    protected CreateControlNodeCommand createMergeNodeCommand() {
        return new CreateMergeNodeCommand();
    }

    @Override
    protected ActivityNodePresentation newPresentation() {
        return JmodelFactory.INSTANCE.createMergeNodePresentation();
    }

    /**
     * Empty override: the merge node keeps whatever size the factory gives it.
     */
    @Override
    protected void applyDefaultSize(ActivityNodePresentation presentation) {
    }

    /**
     * Empty override: the command gets no extra settings beyond those applied elsewhere.
     */
    @Override
    protected void configureCommand(CreateActivityNodeCommand command) {
    }

    @Override
    protected CreateActivityNodeCommand newCommand() {
        return createMergeNodeCommand();
    }

}
