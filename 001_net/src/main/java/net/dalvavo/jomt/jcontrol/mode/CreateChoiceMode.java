/*
 * Supplies the choice-specific command, presentation and command name to the inherited
 * pseudo-state creation flow.
 */
package net.dalvavo.jomt.jcontrol.mode;

import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.PseudoStatePresentation;
import net.dalvavo.jmodel.StateVertexPresentation;
import net.dalvavo.jomt.jcontrol.CreateChoiceCommand;
import net.dalvavo.jomt.jcontrol.CreatePseudoStateCommand;

public class CreateChoiceMode extends CreatePseudoStateMode {

    @Override
    protected CreatePseudoStateCommand createPseudoStateCommand() {
        return new CreateChoiceCommand();
    }

    @Override
    protected PseudoStatePresentation createPseudoStatePresentation() {
        return JmodelFactory.INSTANCE.createChoicePresentation();
    }

    @Override
    protected String getCommandName() {
        return "CreateChoice";
    }

    @Override
    protected StateVertexPresentation createPreviewPresentation() {
        return createPseudoStatePresentation();
    }

}
