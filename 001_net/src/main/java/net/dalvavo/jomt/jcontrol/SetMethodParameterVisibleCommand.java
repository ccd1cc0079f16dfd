/*
 * Shows or hides parameters on ParameterVisibilityChangeable elements through the
 * SetVisibleCommand hooks: accepts filters elements by type, isElementVisible reads the current
 * flag and setElementVisible writes it.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.ParameterVisibilityChangeable;

public class SetMethodParameterVisibleCommand extends SetVisibleCommand {

	@Override
	protected boolean isElementVisible(DiagramElement e) {
		// The cast succeeds only for elements that accepts admits.
		return ((ParameterVisibilityChangeable) e).isParameterVisible();
	}

	@Override
	protected void setElementVisible(DiagramElement diagramElement, boolean isChecked) {
		((ParameterVisibilityChangeable) diagramElement).setParameterVisible(isChecked);
	}

	@Override
	protected boolean accepts(DiagramElement e) {
		return e instanceof ParameterVisibilityChangeable;
	}

}
