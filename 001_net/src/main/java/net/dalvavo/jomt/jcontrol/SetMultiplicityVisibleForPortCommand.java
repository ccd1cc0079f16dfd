/*
 * Shows or hides multiplicity on PortPresentation elements through the SetVisibleCommand hooks:
 * accepts filters elements by type, isElementVisible reads the flag and setElementVisible writes
 * it.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.PortPresentation;

public class SetMultiplicityVisibleForPortCommand extends SetVisibleCommand {

	@Override
	protected boolean accepts(DiagramElement de) {
		return de instanceof PortPresentation;
	}

	@Override
	protected boolean isElementVisible(DiagramElement diagramElement) {
		// The cast succeeds only for elements that accepts admits.
		return ((PortPresentation) diagramElement).isMultiplicityVisible();
	}

	@Override
	protected void setElementVisible(DiagramElement diagramElement, boolean isChecked) {
		((PortPresentation) diagramElement).setMultiplicityVisible(isChecked);
	}

}
