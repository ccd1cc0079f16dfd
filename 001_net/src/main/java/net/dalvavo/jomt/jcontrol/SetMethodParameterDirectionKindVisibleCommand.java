/*
 * Shows or hides parameter direction kinds on ParameterVisibilityChangeable elements through the
 * three SetVisibleCommand hooks: accepts filters elements, isElementVisible reads the flag and
 * setElementVisible writes it.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.ParameterVisibilityChangeable;

public class SetMethodParameterDirectionKindVisibleCommand extends SetVisibleCommand {

	@Override
	protected boolean isElementVisible(DiagramElement e) {
		// The cast succeeds only for elements that accepts admits.
		return ((ParameterVisibilityChangeable) e).isDirectionKindVisible();
	}

	@Override
	protected void setElementVisible(DiagramElement diagramElement, boolean isChecked) {
		((ParameterVisibilityChangeable) diagramElement).setDirectionKindVisible(isChecked);
	}

	@Override
	protected boolean accepts(DiagramElement e) {
		return e instanceof ParameterVisibilityChangeable;
	}

}
