package net.dalvavo.jomt.jcontrol;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.InstanceSpecificationPresentation;

/**
 * Same pattern as the classifier variant, but restricted to instance specification presentations.
 */
public abstract class SetVisibleForObjectCommand extends SetVisibleCommand {

	@Override
	protected boolean isTargetElement(DiagramElement e) {
		return e instanceof InstanceSpecificationPresentation;
	}

	@Override
	protected boolean isVisibleForElement(DiagramElement e) {
		return isVisibleForElement((InstanceSpecificationPresentation) e);
	}

	@Override
	protected void applyVisible(DiagramElement e, boolean newVisible) {
		applyVisible((InstanceSpecificationPresentation) e, newVisible);
	}
}
