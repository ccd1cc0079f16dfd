/*
 * Limits SetVisibleCommand to InstanceSpecificationPresentation elements: accepts filters by type,
 * and both element hooks cast to that type before calling the overloads that take it.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.InstanceSpecificationPresentation;

public abstract class SetVisibleForObjectCommand extends SetVisibleCommand {

	@Override
	protected boolean accepts(DiagramElement e) {
		return e instanceof InstanceSpecificationPresentation;
	}

	@Override
	protected boolean isElementVisible(DiagramElement e) {
		return isElementVisible((InstanceSpecificationPresentation) e);
	}

	@Override
	protected void setElementVisible(DiagramElement e, boolean newVisible) {
		setElementVisible((InstanceSpecificationPresentation) e, newVisible);
	}
}
