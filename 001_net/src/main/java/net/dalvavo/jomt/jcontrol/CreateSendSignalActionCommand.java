package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.MessageResources;

import net.dalvavo.jmodel.ActivityNodePresentation;
import net.dalvavo.jmodel.SendSignalActionPresentation;

import org.eclipse.uml2.uml.ActivityNode;
import org.eclipse.uml2.uml.SendSignalAction;
import org.eclipse.uml2.uml.UMLFactory;

/**
 * Creates SendSignalAction.
 */
public class CreateSendSignalActionCommand extends CreateExecutableNodeCommand {

    protected SendSignalAction newSendSignalAction() { 
        return UMLFactory.eINSTANCE.createSendSignalAction(); 
    }

    protected String defaultName(ActivityNode node) { 
        return generateName(node, "uml.action_state.label", MessageResources.getInstance().getString("uml.action.label")); 
    }

    /**
     * SendSignalAction needs no extra defaults after creation.
     */
    protected void applyDefaults() {
        
    }

    public SendSignalActionPresentation getSendSignalActionPresentation() {
        return (SendSignalActionPresentation) super.getNodePresentation();
    }

    /**
     * The presentation must be a SendSignalActionPresentation, otherwise the cast throws
     * ClassCastException.
     */
    @Override
    public ActivityNodePresentation getNodePresentation() {
        return getSendSignalActionPresentation();
    }
    
    protected ActivityNode createNode() {
        return newSendSignalAction();
    }
}
