/*
 * Shows or hides names on ObjectNodePresentation elements through the SetVisibleCommand hooks:
 * accepts filters elements by type, isElementVisible reads the name flag and setElementVisible
 * writes it.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.ObjectNodePresentation;

public class SetNameVisibilityForObjectFlowStateCommand extends SetVisibleCommand {

	@Override
	protected boolean accepts(DiagramElement diagramElement) {
		return diagramElement instanceof ObjectNodePresentation;
	}

	@Override
	protected boolean isElementVisible(DiagramElement diagramElement) {
		// The cast succeeds only for elements that accepts admits.
		return ((ObjectNodePresentation) diagramElement).isNameVisible();
	}

	@Override
	protected void setElementVisible(DiagramElement diagramElement, boolean isChecked) {
		((ObjectNodePresentation) diagramElement).setNameVisible(isChecked);
	}

}
