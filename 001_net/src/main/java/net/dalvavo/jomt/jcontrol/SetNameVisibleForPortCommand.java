/*
 * Shows or hides the name of port presentations through the SetVisibleCommand hooks. accepts
 * limits it to PortPresentation, the type the other two hooks cast to.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.PortPresentation;

public class SetNameVisibleForPortCommand extends SetVisibleCommand {
	@Override
	protected boolean accepts(DiagramElement element) {
		return element instanceof PortPresentation;
	}

	@Override
	protected boolean isElementVisible(DiagramElement element) {
		return ((PortPresentation) element).isNameVisible();
	}

	@Override
	protected void setElementVisible(DiagramElement element, boolean visible) {
		((PortPresentation) element).setNameVisible(visible);
	}
}
