/*
 * Supplies the junction-specific parts of pseudo-state creation: a CreateJunctionCommand, a
 * junction presentation from the model factory, and the command name CreateJunction.
 */
package net.dalvavo.jomt.jcontrol.mode;

import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.PseudoStatePresentation;
import net.dalvavo.jmodel.StateVertexPresentation;
import net.dalvavo.jomt.jcontrol.CreateJunctionCommand;
import net.dalvavo.jomt.jcontrol.CreatePseudoStateCommand;

public class CreateJunctionMode extends CreatePseudoStateMode {
    @Override
    protected CreatePseudoStateCommand createPseudoStateCommand() {
        return new CreateJunctionCommand();
    }

    @Override
    protected PseudoStatePresentation createPseudoStatePresentation() {
        return JmodelFactory.instance.createJunctionPresentation();
    }

    @Override
    protected String getCommandName() {
        return "CreateJunction";
    }

    /**
     * Each call makes a new junction presentation through the same factory call the created node
     * uses.
     */
    @Override
    protected StateVertexPresentation createPreviewPresentation() {
        return createPseudoStatePresentation();
    }

}
