/*
 * Supplies CreatePseudoStateMode with a CreateDeepHistoryCommand, a deep-history presentation from
 * JmodelFactory and the command name "CreateDeepHistory".
 */
package net.dalvavo.jomt.jcontrol.mode;

import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.PseudoStatePresentation;
import net.dalvavo.jmodel.StateVertexPresentation;
import net.dalvavo.jomt.jcontrol.CreateDeepHistoryCommand;
import net.dalvavo.jomt.jcontrol.CreatePseudoStateCommand;

public class CreateDeepHistoryMode extends CreatePseudoStateMode {

    @Override
    protected CreatePseudoStateCommand createPseudoStateCommand() {
        return new CreateDeepHistoryCommand();
    }

    @Override
    protected PseudoStatePresentation createPseudoStatePresentation() {
        return JmodelFactory.INSTANCE.createDeepHistoryPresentation();
    }

    @Override
    protected String getCommandName() {
        return "CreateDeepHistory";
    }
    
    @Override
    protected StateVertexPresentation createPreviewPresentation() {
        return createPseudoStatePresentation();
    }
}
