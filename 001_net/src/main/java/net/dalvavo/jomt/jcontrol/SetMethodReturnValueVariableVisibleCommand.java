/*
 * Shows or hides the return value variable on ReturnValueVariableVisibilityChangeable elements
 * through the SetVisibleCommand hooks: accepts filters by type, isElementVisible reads the current
 * flag and setElementVisible writes it.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.ReturnValueVariableVisibilityChangeable;

public class SetMethodReturnValueVariableVisibleCommand extends SetVisibleCommand {

	@Override
	protected boolean isElementVisible(DiagramElement e) {
		// The cast succeeds only for elements that accepts admits.
		return ((ReturnValueVariableVisibilityChangeable) e).isReturnValueVariableVisible();
	}

	@Override
	protected void setElementVisible(DiagramElement diagramElement, boolean isChecked) {
		((ReturnValueVariableVisibilityChangeable) diagramElement).setReturnValueVariableVisible(isChecked);
	}

	@Override
	protected boolean accepts(DiagramElement e) {
		return e instanceof ReturnValueVariableVisibilityChangeable;
	}

}
