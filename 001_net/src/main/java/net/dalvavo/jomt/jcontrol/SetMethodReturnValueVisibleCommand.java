/*
 * Shows or hides return values on ReturnValueVisibilityChangeable elements through the
 * SetVisibleCommand hooks: accepts filters elements by type, isElementVisible reads the current
 * flag and setElementVisible writes it.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.ReturnValueVisibilityChangeable;

public class SetMethodReturnValueVisibleCommand extends SetVisibleCommand {

	@Override
	protected boolean isElementVisible(DiagramElement e) {
		// The cast succeeds only for elements that accepts admits.
		return ((ReturnValueVisibilityChangeable) e).isReturnValueVisible();
	}

	@Override
	protected void setElementVisible(DiagramElement diagramElement, boolean isChecked) {
		((ReturnValueVisibilityChangeable) diagramElement).setReturnValueVisible(isChecked);
	}

	@Override
	protected boolean accepts(DiagramElement e) {
		return e instanceof ReturnValueVisibilityChangeable;
	}

}
