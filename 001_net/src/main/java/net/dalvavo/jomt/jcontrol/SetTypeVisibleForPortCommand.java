/*
 * Toggles or sets type visibility on port presentations, reading and writing the flag directly on
 * each PortPresentation.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.PortPresentation;

public class SetTypeVisibleForPortCommand extends SetVisibleCommand {

	@Override
	protected boolean accepts(DiagramElement element) {
		return element instanceof PortPresentation;
	}

	@Override
	protected boolean isElementVisible(DiagramElement dgElement) {
		// The cast throws ClassCastException for any element that is not a PortPresentation;
		// accepts admits only those.
		PortPresentation presentation = (PortPresentation) dgElement;
		return presentation.isTypeVisible();
	}

	@Override
	protected void setElementVisible(DiagramElement dgElement,
			boolean visible) {
		PortPresentation presentation = (PortPresentation) dgElement;
		presentation.setTypeVisible(visible);
	}
}
