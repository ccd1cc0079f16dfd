/*
 * Region command that permits adding a region only when the state has exactly one, then lays out
 * the state's regions.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.jmodel.StatePresentation;

public class AddHorizontalRegionCommand extends AddRegionCommand
{
    @Override
    protected boolean canAddRegion( StatePresentation targetState )
    {
        return targetState.getRegionCount() == 1;
    }

    @Override
    protected void arrangeRegion( StatePresentation targetState)
    {
        targetState.layoutRegions();
    }
}
