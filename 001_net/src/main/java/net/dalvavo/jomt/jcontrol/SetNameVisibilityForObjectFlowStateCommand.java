package net.dalvavo.jomt.jcontrol;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.ObjectNodePresentation;

/**
 * Toggles name display on object node presentations. The casts rely on the element being an
 * ObjectNodePresentation.
 */
public class SetNameVisibilityForObjectFlowStateCommand extends SetVisibleCommand {

	@Override
	protected boolean isClassifierPresentation(DiagramElement diagramElement) {
		return diagramElement instanceof ObjectNodePresentation;
	}

	@Override
	protected boolean isVisibleForElement(DiagramElement diagramElement) {
		return ((ObjectNodePresentation) diagramElement).isNameVisible();
	}

	@Override
	protected void applyVisible(DiagramElement diagramElement, boolean isChecked) {
		((ObjectNodePresentation) diagramElement).setNameVisible(isChecked);
	}

}
