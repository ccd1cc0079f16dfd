package net.dalvavo.jomt.jcontrol;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.InstanceSpecificationPresentation;

/**
 * Applicability comes from SetVisibleForObjectCommand; the casts below fail for any admitted
 * element that is not an InstanceSpecificationPresentation.
 */
public class SetObjectAttributeVisibleCommand extends SetVisibleForObjectCommand {

	@Override
	protected boolean isElementVisible(DiagramElement element) {
		return ((InstanceSpecificationPresentation)element).isObjectAttributeVisible();
	}

	@Override
	protected void setElementVisible(DiagramElement element, boolean visible) {
		((InstanceSpecificationPresentation)element).setObjectAttributeVisible(visible);
	}

}
