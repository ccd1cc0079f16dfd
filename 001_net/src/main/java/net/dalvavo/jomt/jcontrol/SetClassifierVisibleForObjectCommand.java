/*
 * Supplies SetVisibleCommand with its hooks for instance specification presentations: only those
 * elements are accepted, and their visibility is read and written through the presentation's
 * visible flag.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.InstanceSpecificationPresentation;

public class SetClassifierVisibleForObjectCommand extends SetVisibleCommand {
	protected boolean accepts(DiagramElement element) {
		return (element instanceof InstanceSpecificationPresentation);
	}

	protected boolean isElementVisible(DiagramElement element) {
		return ((InstanceSpecificationPresentation) element).isVisible();
	}

	protected void setElementVisible(DiagramElement element, boolean visible) {
		((InstanceSpecificationPresentation) element).setVisible(visible);
	}

}
