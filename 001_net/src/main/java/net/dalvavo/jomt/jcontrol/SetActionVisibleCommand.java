package net.dalvavo.jomt.jcontrol;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.StatePresentation;

/**
 * Shows or hides the action of state presentations. Only StatePresentation elements are targets,
 * which the casts below rely on.
 */
public class SetActionVisibleCommand extends SetVisibleCommand {

	@Override
	protected boolean isTargetElement(DiagramElement element) {
		return element instanceof StatePresentation;
	}

	@Override
	protected boolean isVisibleForElement(DiagramElement element) {
		StatePresentation statePresentation = (StatePresentation) element;
		return statePresentation.isActionVisible();
	}

	@Override
	protected void applyVisible(DiagramElement element, boolean visible) {
		StatePresentation statePresentation = (StatePresentation) element;
		statePresentation.setActionVisible(visible);
	}
}
