/*
 * Creates an ActivityFinalNode and names it by default through getLocalizedName under the
 * uml.final_state.label key.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.MessageResources;

import org.eclipse.uml2.uml.ActivityNode;
import org.eclipse.uml2.uml.UMLFactory;

public class CreateActivityFinalNodeCommand extends CreateActivityNodeCommand {

    protected ActivityNode createNode() {
        return UMLFactory.eINSTANCE.createActivityFinalNode();
    }

    protected String getDefaultName(ActivityNode node) {
        return getLocalizedName(node, "uml.final_state.label",
                MessageResources.getBundle().getString("uml.final_state.label"));
    }

    protected void configureNode() {
    }

}
