package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.MessageResources;

import org.eclipse.uml2.uml.ActivityNode;
import org.eclipse.uml2.uml.UMLFactory;

public class CreateJoinNodeCommand extends CreateControlNodeCommand {

	/**
	 * Left empty so no default size is applied to a join node.
	 */
	@Override
	protected void applyDefaultSize() {
	}

	protected ActivityNode createControlNode() {
		return UMLFactory.eINSTANCE.createJoinNode();
	}

	protected String defaultName(ActivityNode node) {
		return generateName(node,
				"uml.join_node.label", // Default label
				MessageResources.getBundle().getString("uml.join_node.label")
		);
	}

	/**
	 * A join node needs no step after creation.
	 */
	protected void onNodeCreated() {
		// nothing to do
	}

}
