/*
 * Supplies the merge-node parts to CreateControlNodeCommand: the UML node to create, a default
 * name under the "uml.merge_node.label" key, and an empty configuration step.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.MessageResources;

import org.eclipse.uml2.uml.ActivityNode;
import org.eclipse.uml2.uml.UMLFactory;

public class CreateMergeNodeCommand extends CreateControlNodeCommand {

	@Override
	protected ActivityNode createNode() {
		return UMLFactory.eINSTANCE.createMergeNode();
	}

	@Override
	protected String getDefaultName(ActivityNode aNode) {
		// The bundle text for the key is the fallback that getLocalizedName receives.
		String defaultLabel = MessageResources.getBundle().getString("uml.merge_node.label");
		return getLocalizedName(aNode, "uml.merge_node.label", defaultLabel);
	}

	@Override
	protected void configureNode() {
		//Do nothing
	}
	
	
}
