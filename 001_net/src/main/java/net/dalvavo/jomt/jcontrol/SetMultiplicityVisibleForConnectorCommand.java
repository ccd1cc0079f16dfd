/*
 * Shows or hides multiplicity on ConnectorPresentation elements through the SetVisibleCommand
 * hooks. For any other element the getter reports false and the setter does nothing, so neither
 * hook fails if it is handed an element that accepts would reject.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.ConnectorPresentation;

public class SetMultiplicityVisibleForConnectorCommand extends SetVisibleCommand {

	@Override
	protected boolean accepts(DiagramElement de) {
		return de instanceof ConnectorPresentation;
	}

	@Override
	protected boolean isElementVisible(DiagramElement diagramElement) {
		if (diagramElement instanceof ConnectorPresentation) {
			return ((ConnectorPresentation) diagramElement).isMultiplicityVisible();
		} else {
			return false;
		}
	}

	@Override
	protected void setElementVisible(DiagramElement diagramElement, boolean isChecked) {
		if (diagramElement instanceof ConnectorPresentation) {
			((ConnectorPresentation) diagramElement).setMultiplicityVisible(isChecked);
		}
	}

}
