/*
 * Supplies the join-node parts of control-node creation: a CreateJoinNodeCommand, a presentation
 * sized to its bar and the name CreateJoinNode. The global horizontal flag in AppContext decides
 * both whether partition handling is skipped and the orientation set on the node.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.ui.property.AppContext;

import net.dalvavo.jmodel.ActivityNodePresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.JoinNodePresentation;
import net.dalvavo.jomt.jcontrol.CreateActivityNodeCommand;
import net.dalvavo.jomt.jcontrol.CreateJoinNodeCommand;

public class CreateJoinNodeMode extends CreateControlNodeMode {

	@Override
	CreateActivityNodeCommand newCommand() {
		return new CreateJoinNodeCommand();
	}

	@Override
	protected String getCommandName() {
		return "CreateJoinNode";
	}

	@Override
	protected ActivityNodePresentation newPresentation() {
		JoinNodePresentation pre = JmodelFactory.instance.createJoinNodePresentation();
		// The node starts at its bar width and height.
		pre.setWidth(pre.getBarWidth());
		pre.setHeight(pre.getBarHeight());
		return pre;
	}
	
	@Override
	protected boolean shouldSkipPartition() {
	    return AppContext.instance.isHorizontal();
	}

	/**
	 * Empty, so the command gets no extra settings here.
	 */
	@Override
	protected void configureCommand(CreateActivityNodeCommand command) {
	}

	/**
	 * Empty, so the size set in newPresentation is not changed here.
	 */
	@Override
	protected void applyDefaultSize(ActivityNodePresentation pre) {
	}

	@Override
	protected void prepareNode(ActivityNodePresentation node) {
		// The cast needs a node of the kind newPresentation creates.
		JoinNodePresentation join = (JoinNodePresentation)node;
		boolean horizontal = AppContext.instance.isHorizontal();
		join.setHorizontal(horizontal);
	}

}
