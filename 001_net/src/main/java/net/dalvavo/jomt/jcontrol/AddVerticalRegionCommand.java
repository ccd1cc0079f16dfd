/*
 * Adds regions only to states whose presentation reports region direction 1, and lays them out
 * with the vertical arrangement.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.jmodel.StatePresentation;

public class AddVerticalRegionCommand extends AddRegionCommand {

	@Override
	protected boolean canAddRegion(StatePresentation statePre) {
		return statePre.getRegionDirection() == 1;
	}

	@Override
	protected void arrangeRegion(StatePresentation statePre) {
		statePre.arrangeVerticalRegions();
	}

}
