/*
 * Supplies the join-specific parts of pseudo-state creation: a CreateJoinCommand, a join
 * presentation from the model factory, and the command name CreateJoin.
 */
package net.dalvavo.jomt.jcontrol.mode;

import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.PseudoStatePresentation;
import net.dalvavo.jmodel.StateVertexPresentation;
import net.dalvavo.jomt.jcontrol.CreateJoinCommand;
import net.dalvavo.jomt.jcontrol.CreatePseudoStateCommand;

public class CreateJoinMode extends CreatePseudoStateMode {
    @Override
    protected CreatePseudoStateCommand createPseudoStateCommand() {
        return new CreateJoinCommand();
    }

    @Override
    protected PseudoStatePresentation createPseudoStatePresentation() {
        return JmodelFactory.instance.createJoinPresentation();
    }

    @Override
    protected String getCommandName() {
        return "CreateJoin";
    }

    /**
     * Each call makes a new join presentation through the same factory call the created node uses.
     */
    @Override
    protected StateVertexPresentation createPreviewPresentation() {
        return createPseudoStatePresentation();
    }

}
