package net.dalvavo.jomt.jcontrol;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.UseCasePresentation;

/**
 * Every element is reported as supported, so each one must be a UseCasePresentation or the casts
 * fail.
 */
public class SetExtensionPointVisibilityCommand extends SetVisibleCommand {

	protected boolean accepts(DiagramElement diagramElement) {
		return true;
	}

	protected boolean isElementVisible(DiagramElement diagramElement) {
		return ((UseCasePresentation) diagramElement).isExtensionPointVisible();
	}

	protected void setElementVisible(DiagramElement diagramElement, boolean isVisible) {
		((UseCasePresentation) diagramElement).setExtensionPointVisible(isVisible);
	}
}
