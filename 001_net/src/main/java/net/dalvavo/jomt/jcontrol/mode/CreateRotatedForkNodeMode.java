/*
 * Creates fork activity nodes turned on their side, using the fork node's default height as width
 * and default width as height.
 */
package net.dalvavo.jomt.jcontrol.mode;

import net.dalvavo.jmodel.ActivityNodePresentation;
import net.dalvavo.jmodel.ForkNodePresentation;

public class CreateRotatedForkNodeMode extends CreateForkNodeMode {
	@Override
	protected void applyDefaultSize(ActivityNodePresentation p) {
		ForkNodePresentation fp = (ForkNodePresentation) p;
		p.setWidth(fp.getDefaultHeight());
		p.setHeight(fp.getDefaultWidth());
	}
}
