/*
 * Shows or hides return types on ReturnTypeVisibilityChangeable elements through the
 * SetVisibleCommand hooks: accepts filters elements by type, isElementVisible reads the current
 * flag and setElementVisible writes the new one.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.ReturnTypeVisibilityChangeable;

public class SetMethodReturnTypeVisibleCommand extends SetVisibleCommand {

	@Override
	protected boolean isElementVisible(DiagramElement diagramElement) {
		// The cast succeeds only for elements that accepts admits.
		return ((ReturnTypeVisibilityChangeable) diagramElement).isReturnTypeVisible();
	}

	@Override
	protected void setElementVisible(DiagramElement diagramElement, boolean isChecked) {
		((ReturnTypeVisibilityChangeable) diagramElement).setReturnTypeVisible(isChecked);
	}

	@Override
	protected boolean accepts(DiagramElement e) {
		return e instanceof ReturnTypeVisibilityChangeable;
	}

}
