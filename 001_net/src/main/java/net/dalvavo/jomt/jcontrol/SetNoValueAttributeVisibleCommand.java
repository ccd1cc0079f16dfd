/*
 * Shows or hides the attributes without a value on instance specification presentations. It keeps
 * the accepts of SetVisibleForObjectCommand and overrides only the reading and writing of this
 * flag.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.InstanceSpecificationPresentation;

public class SetNoValueAttributeVisibleCommand extends SetVisibleForObjectCommand {

	@Override
	protected boolean isElementVisible(DiagramElement element) {
		return ((InstanceSpecificationPresentation)element).isNoValueAttributeVisible();
	}

	@Override
	protected void setElementVisible(DiagramElement element, boolean visible) {
		((InstanceSpecificationPresentation)element).setNoValueAttributeVisible(visible);
	}


}
