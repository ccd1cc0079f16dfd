/*
 * Creates a SendSignalAction activity node by filling in the factory hooks of the executable-node
 * creation command, with a localized default name and the presentation narrowed to a send-signal
 * action presentation.
 */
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

    protected String getDefaultName(ActivityNode node) { 
        // Looks up the name under the action-state key, using the localized action label as the
        // fallback.
        return getLocalizedName(node, "uml.action_state.label", MessageResources.getInstance().getString("uml.action.label")); 
    }

    protected void configureNode() {
        
    }

    public SendSignalActionPresentation getSendSignalActionPresentation() {
        // The stored presentation must be a SendSignalActionPresentation or this cast fails.
        return (SendSignalActionPresentation) super.getPresentation();
    }

    @Override
    public ActivityNodePresentation getPresentation() {
        return getSendSignalActionPresentation();
    }
    
    protected ActivityNode createNode() {
        return newSendSignalAction();
    }
}
