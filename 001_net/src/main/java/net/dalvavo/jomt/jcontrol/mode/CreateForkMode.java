/*
 * Creates fork pseudostates in state machines by giving the pseudostate mode a fork command, a
 * fork presentation and the CreateFork name. The preview uses the same presentation type as the
 * created element.
 */
package net.dalvavo.jomt.jcontrol.mode;

import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.PseudoStatePresentation;
import net.dalvavo.jmodel.StateVertexPresentation;
import net.dalvavo.jomt.jcontrol.CreateForkCommand;
import net.dalvavo.jomt.jcontrol.CreatePseudoStateCommand;

public class CreateForkMode extends CreatePseudoStateMode {
    @Override
    protected CreatePseudoStateCommand createPseudoStateCommand() {
        return new CreateForkCommand();
    }

    @Override
    protected PseudoStatePresentation createPseudoStatePresentation() {
        return JmodelFactory.INSTANCE.createForkPresentation();
    }

    @Override
    protected String getCommandName() {
        return "CreateFork";
    }

    @Override
    protected StateVertexPresentation createPreviewPresentation() {
        return createPseudoStatePresentation();
    }
}
