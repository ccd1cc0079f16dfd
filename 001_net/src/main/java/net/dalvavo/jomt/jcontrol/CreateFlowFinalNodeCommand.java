/*
 * Creates a flow final node with no default name, and sets its presentation label to the node's
 * name, or an empty string when the name is null.
 */
package net.dalvavo.jomt.jcontrol;

import java.util.Objects;

import org.eclipse.uml2.uml.ActivityNode;
import org.eclipse.uml2.uml.UMLFactory;

public class CreateFlowFinalNodeCommand extends CreateControlNodeCommand {

    protected ActivityNode createNode() {
		return UMLFactory.eINSTANCE.createFlowFinalNode();
	}
    @Override
    protected  String getDefaultName(ActivityNode node){
        return null;
    }
    @Override
    protected void configureNode(){
        getPresentation().setLabel(Objects.toString(getActivityNode().getName(), ""));
    }
}
