/*
 * Toggles or sets type visibility on part presentations, reading and writing the flag directly on
 * each PartPresentation.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.PartPresentation;

public class SetTypeVisibleForPartCommand extends SetVisibleCommand {

	@Override
	protected boolean accepts(DiagramElement element) {
		return element instanceof PartPresentation;
	}

	@Override
	protected boolean isElementVisible(DiagramElement dgElement) {
		// The cast throws ClassCastException for any element that is not a PartPresentation;
		// accepts admits only those.
		PartPresentation presentation = (PartPresentation) dgElement;
		return presentation.isTypeVisible();
	}

	@Override
	protected void setElementVisible(DiagramElement dgElement,
			boolean visible) {
		PartPresentation presentation = (PartPresentation) dgElement;
		presentation.setTypeVisible(visible);

	}
}
