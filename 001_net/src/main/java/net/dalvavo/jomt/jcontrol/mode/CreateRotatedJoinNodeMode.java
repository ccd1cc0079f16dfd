/*
 * Creates join activity nodes turned on their side, using the join node's default height as width
 * and default width as height.
 */
package net.dalvavo.jomt.jcontrol.mode;

import net.dalvavo.jmodel.ActivityNodePresentation;
import net.dalvavo.jmodel.JoinNodePresentation;

public class CreateRotatedJoinNodeMode extends CreateJoinNodeMode {
	@Override
	protected void applyDefaultSize(ActivityNodePresentation p) {
		JoinNodePresentation jp = (JoinNodePresentation) p;
		p.setWidth(jp.getDefaultHeight());
		p.setHeight(jp.getDefaultWidth());
	}
}
