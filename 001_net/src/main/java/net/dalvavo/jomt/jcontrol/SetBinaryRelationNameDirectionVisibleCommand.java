/*
 * Supplies SetVisibleCommand with its hooks for binary relation name direction presentations: only
 * those elements are accepted, and their visibility is read and written through the presentation's
 * own visible flag.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.BinaryRelationNameDirectionPresentation;

public class SetBinaryRelationNameDirectionVisibleCommand extends SetVisibleCommand {
	protected boolean accepts(DiagramElement element) {
		return (element instanceof BinaryRelationNameDirectionPresentation);
	}

	protected boolean isElementVisible(DiagramElement element) {
		return ((BinaryRelationNameDirectionPresentation) element).isVisible();
	}

	protected void setElementVisible(DiagramElement element, boolean visible) {
		((BinaryRelationNameDirectionPresentation) element).setVisible(visible);
	}

}
