/*
 * Reuses the color command to set the line color feature, with fillOnly set in the constructor and
 * the filtering of unsupported elements turned off.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.ShapeFeature;

public class SetLineColorCommand extends SetColorCommand {

	public SetLineColorCommand() {
		super();
		fillOnly = true;
	}

	@Override
	protected Object getFeature() {
		return ShapeFeature.Feature.LINE_COLOR;
	}

	@Override
	protected String getCommandName() {
		return "common.SetLineColor";
	}

	/**
	 * Left empty so no element is filtered out before the color is applied.
	 */
	@Override
	protected void filterUnsupportedElements() {
	}
}
