/*
 * Creates join pseudostates turned on their side by swapping default width and height.
 */
package net.dalvavo.jomt.jcontrol.mode;

import net.dalvavo.jmodel.PseudoStatePresentation;

public class CreateRotatedJoinMode extends CreateJoinMode {

	@Override
	protected void applyDefaultSize(PseudoStatePresentation p) {
		p.setWidth(p.getDefaultHeight());
		p.setHeight(p.getDefaultWidth());
	}
}
