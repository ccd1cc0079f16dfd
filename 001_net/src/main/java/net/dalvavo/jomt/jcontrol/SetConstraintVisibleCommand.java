/*
 * Supplies SetVisibleCommand with its hooks for constraint visibility: every element is accepted,
 * JomtPresentation elements read and write their constraint-visible flag, and any other element
 * reads as hidden and ignores writes.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.JomtPresentation;

public class SetConstraintVisibleCommand extends SetVisibleCommand {
	protected boolean accepts(DiagramElement element) {
		return true;
	}

	protected boolean isElementVisible(DiagramElement element) {
		if (element instanceof JomtPresentation) {
			return ((JomtPresentation) element).isConstraintVisible();
		} else {
			return false;
		}
	}

	protected void setElementVisible(DiagramElement element, boolean visible) {
		if (element instanceof JomtPresentation) {
			((JomtPresentation) element).setConstraintVisible(visible);
		}
	}

}
