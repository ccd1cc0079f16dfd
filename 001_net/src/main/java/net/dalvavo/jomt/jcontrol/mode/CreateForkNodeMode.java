/*
 * Creates fork nodes in activity diagrams. The presentation takes its own default width and height
 * when built, so applyDefaultSize is left empty. The global vertical setting both marks each node
 * vertical and makes the base mode skip partitions.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.ui.property.AppContext;

import net.dalvavo.jmodel.ActivityNodePresentation;
import net.dalvavo.jmodel.ForkNodePresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jomt.jcontrol.CreateActivityNodeCommand;
import net.dalvavo.jomt.jcontrol.CreateForkNodeCommand;

public class CreateForkNodeMode extends CreateControlNodeMode {
	@Override
	CreateActivityNodeCommand newCommand() {
		return new CreateForkNodeCommand();
	}

	@Override
	protected String getCommandName() {
		return "CreateForkNode";
	}

	@Override
	protected ActivityNodePresentation newPresentation() {
		var fp = JmodelFactory.INSTANCE.createForkNodePresentation();
		fp.setWidth(fp.getDefaultWidth());
		fp.setHeight(fp.getDefaultHeight());
		return fp;
	}

	@Override
	protected void applyDefaultSize(final ActivityNodePresentation presentation) {
		// fork node manages its own default size
	}

	@Override
	protected void configureCommand(final CreateActivityNodeCommand command) {
		// no configuration needed
	}

	/**
	 * Partition handling is skipped exactly when fork nodes are drawn vertically.
	 */
	@Override
	protected boolean shouldSkipPartition() {
		return AppContext.settings.isVertical();
	}

	/**
	 * The cast relies on the node coming from newPresentation, which always builds a fork node
	 * presentation.
	 */
	@Override
	protected void prepareNode(final ActivityNodePresentation node) {
		var vertical = AppContext.settings.isVertical();
		((ForkNodePresentation) node).setVertical(vertical);
	}
}
