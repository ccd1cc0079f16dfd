package net.dalvavo.jomt.jcontrol;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.ReturnTypeVisibilityChangeable;

/**
 * Toggles whether return types are shown. Only elements implementing
 * ReturnTypeVisibilityChangeable qualify, and the casts below rely on that.
 */
public class SetMethodReturnTypeVisibleCommand extends SetVisibleCommand {

	@Override
	protected boolean isVisibleForElement(DiagramElement diagramElement) {
		return ((ReturnTypeVisibilityChangeable) diagramElement).isReturnTypeVisible();
	}

	@Override
	protected void applyVisible(DiagramElement diagramElement, boolean isChecked) {
		((ReturnTypeVisibilityChangeable) diagramElement).setReturnTypeVisible(isChecked);
	}

	@Override
	protected boolean isClassifierPresentation(DiagramElement e) {
		return e instanceof ReturnTypeVisibilityChangeable;
	}

}
