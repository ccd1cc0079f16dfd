/*
 * Shows or hides parameter types on ParameterVisibilityChangeable elements through the
 * SetVisibleCommand hooks: accepts filters elements by type, isElementVisible reads the current
 * flag and setElementVisible writes it.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.ParameterVisibilityChangeable;

public class SetMethodParameterTypeVisibleCommand extends SetVisibleCommand {

	@Override
	protected boolean isElementVisible(DiagramElement e) {
		// The cast succeeds only for elements that accepts admits.
		return ((ParameterVisibilityChangeable) e).isParameterTypeVisible();
	}

	@Override
	protected void setElementVisible(DiagramElement diagramElement, boolean isChecked) {
		((ParameterVisibilityChangeable) diagramElement).setParameterTypeVisible(isChecked);
	}

	@Override
	protected boolean accepts(DiagramElement e) {
		return e instanceof ParameterVisibilityChangeable;
	}

}
