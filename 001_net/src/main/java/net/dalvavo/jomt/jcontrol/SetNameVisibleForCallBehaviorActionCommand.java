/*
 * Shows or hides the name of call behavior action presentations by overriding the
 * SetVisibleCommand hooks. The casts in the read and write hooks expect elements that pass
 * accepts; any other type would throw ClassCastException.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.CallBehaviorActionPresentation;

public class SetNameVisibleForCallBehaviorActionCommand extends SetVisibleCommand {

	@Override
	protected boolean accepts(DiagramElement element) {
		return element instanceof CallBehaviorActionPresentation;
	}

	@Override
	protected boolean isElementVisible(DiagramElement element) {
		return ((CallBehaviorActionPresentation) element).isNameVisible();
	}

	@Override
    protected void setElementVisible(DiagramElement element, boolean visible) {
		((CallBehaviorActionPresentation) element).setNameVisible(visible);
	}

}
