/*
 * Creates flow final nodes in activity diagrams. No command configuration is needed, and the
 * default size comes from a named ElementSize entry.
 */
package net.dalvavo.jomt.jcontrol.mode;

import net.dalvavo.jmodel.ActivityNodePresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jomt.jcontrol.CreateActivityNodeCommand;
import net.dalvavo.jomt.jcontrol.CreateFlowFinalNodeCommand;
import net.dalvavo.jomt.jutil.ElementSize;

public class CreateFlowFinalNodeMode extends CreateControlNodeMode {
	/**
	 * Key under which ElementSize holds this node's default size.
	 */
	public static final String FLOW_FINAL_NODE_SHAPE = "flow_final_node";

	@Override
	protected void configureCommand(final CreateActivityNodeCommand command) {
		// no configuration needed
	}

	@Override
	protected void applyDefaultSize(final ActivityNodePresentation presentation) {
		LabelPresentation fpn = presentation;
		var shape = ElementSize.of(FLOW_FINAL_NODE_SHAPE);
		if (shape != null) {
			fpn.setWidth(shape.getSize().x);
			fpn.setHeight(shape.getSize().y);
		}
	}

	@Override
	CreateActivityNodeCommand newCommand() {
		return new CreateFlowFinalNodeCommand();
	}

	@Override
	protected ActivityNodePresentation newPresentation() {
		return JmodelFactory.INSTANCE.createFlowFinalNodePresentation();
	}

	@Override
	protected String getCommandName() {
		return "CreateFlowFinalNode";
	}
}
