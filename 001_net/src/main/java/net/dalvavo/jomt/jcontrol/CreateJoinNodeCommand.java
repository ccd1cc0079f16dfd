/*
 * Supplies the join-node kind to the control-node creation steps, with a localized default name
 * and no extra configuration.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.MessageResources;

import org.eclipse.uml2.uml.ActivityNode;
import org.eclipse.uml2.uml.UMLFactory;

public class CreateJoinNodeCommand extends CreateControlNodeCommand {

	/**
	 * Empty, so the created node's size is left unadjusted.
	 */
	@Override
	protected void adjustSize() {
	}

	protected ActivityNode createNode() {
		return UMLFactory.eINSTANCE.createJoinNode();
	}

	protected String getDefaultName(ActivityNode node) {
		return getLocalizedName(node,
				"uml.join_node.label", // Default label
				MessageResources.getBundle().getString("uml.join_node.label")
		);
	}

	protected void configureNode() {
		// nothing to do
	}

}
