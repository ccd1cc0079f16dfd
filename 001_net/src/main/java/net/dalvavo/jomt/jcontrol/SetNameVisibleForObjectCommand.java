/*
 * Shows or hides the name of object presentations through the SetVisibleCommand hooks. accepts
 * admits only ObjectPresentation, the type that both other hooks cast to.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.ObjectPresentation;

public class SetNameVisibleForObjectCommand extends SetVisibleCommand {

	@Override
	protected boolean accepts(DiagramElement element) {
		return element instanceof ObjectPresentation;
	}

	@Override
	protected boolean isElementVisible(DiagramElement element) {
		return ((ObjectPresentation) element).isNameVisible();
	}

	@Override
	protected void setElementVisible(DiagramElement element, boolean visible) {
		((ObjectPresentation) element).setNameVisible(visible);
	}

}
