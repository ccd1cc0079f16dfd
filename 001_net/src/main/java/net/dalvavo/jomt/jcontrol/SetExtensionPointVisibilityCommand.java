/*
 * Toggles the extension-point display of use case presentations through SetVisibleCommand's hooks.
 * accepts limits the command to UseCasePresentation, and the other two read and set the
 * extension-point flag.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.UseCasePresentation;

/**
 * Only use case presentations are supported, so the casts below are safe.
 */
public class SetExtensionPointVisibilityCommand extends SetVisibleCommand {

	protected boolean accepts(DiagramElement diagramElement) {
		return diagramElement instanceof UseCasePresentation;
	}

	protected boolean isElementVisible(DiagramElement diagramElement) {
		return ((UseCasePresentation) diagramElement).isExtensionPointVisible();
	}

	protected void setElementVisible(DiagramElement diagramElement, boolean isVisible) {
		((UseCasePresentation) diagramElement).setExtensionPointVisible(isVisible);
	}
}
