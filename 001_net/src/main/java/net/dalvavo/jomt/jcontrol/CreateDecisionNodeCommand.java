/*
 * Creates a decision node in an activity and names it from the localized decision node label; no
 * extra configuration is applied.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.MessageResources;

import org.eclipse.uml2.uml.ActivityNode;
import org.eclipse.uml2.uml.UMLFactory;

public class CreateDecisionNodeCommand extends CreateControlNodeCommand {

    protected ActivityNode createNode() {
       return UMLFactory.eINSTANCE.createDecisionNode();
    }
    
    protected String getDefaultName(ActivityNode node) {
        // The localized label string serves as both the resource key argument and the fallback
        // text passed to getLocalizedName.
        return getLocalizedName(node, "uml.decision_node.label", MessageResources.getInstance().getString("uml.decision_node.label"));
    }

    protected void configureNode() {
        //do nothing
    }
}
