package net.dalvavo.jomt.jcontrol;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.ObjectPresentation;

/**
 * Shows or hides object names; the casts below assume every element reaching them passed
 * isApplicable.
 */
public class SetNameVisibleForObjectCommand extends SetVisibleCommand {

	@Override
	protected boolean isApplicable(DiagramElement element) {
		return element instanceof ObjectPresentation;
	}

	@Override
	protected boolean isVisibleForElement(DiagramElement element) {
		return ((ObjectPresentation) element).isNameVisible();
	}

	@Override
	protected void applyVisible(DiagramElement element, boolean visible) {
		((ObjectPresentation) element).setNameVisible(visible);
	}

}
