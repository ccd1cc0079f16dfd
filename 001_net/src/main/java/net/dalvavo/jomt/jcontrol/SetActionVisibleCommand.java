/*
 * Shows or hides the action of state presentations. accepts admits only StatePresentation
 * elements, and the read and write overrides cast to that type and use its action-visible flag.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.StatePresentation;

public class SetActionVisibleCommand extends SetVisibleCommand {

	@Override
	protected boolean accepts(DiagramElement element) {
		return element instanceof StatePresentation;
	}

	@Override
	protected boolean isElementVisible(DiagramElement element) {
		StatePresentation statePresentation = (StatePresentation) element;
		return statePresentation.isActionVisible();
	}

	@Override
	protected void setElementVisible(DiagramElement element, boolean visible) {
		StatePresentation statePresentation = (StatePresentation) element;
		statePresentation.setActionVisible(visible);
	}
}
