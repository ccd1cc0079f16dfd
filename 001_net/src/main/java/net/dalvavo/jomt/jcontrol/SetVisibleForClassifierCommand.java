/*
 * Limits the SetVisibleCommand visibility toggle to ClassifierPresentation elements. accepts
 * filters by type. The two element hooks cast the element and pass it to the abstract isVisible
 * and setClassifierVisible, which subclasses implement.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.ClassifierPresentation;

public abstract class SetVisibleForClassifierCommand extends SetVisibleCommand {

	@Override
	protected boolean accepts(DiagramElement e) {
		return e instanceof ClassifierPresentation;
	}

	@Override
	protected boolean isElementVisible(DiagramElement e) {
		return isVisible((ClassifierPresentation) e);
	}

	@Override
	protected void setElementVisible(DiagramElement e, boolean newVisible) {
		// The layout is recomputed right after the flag changes, so the presentation is redrawn
		// with its new visibility.
		setClassifierVisible((ClassifierPresentation) e, newVisible);
		((ClassifierPresentation) e).updateLayout();
	}


	protected abstract boolean isVisible(ClassifierPresentation c);
	/**
	 * apply an action to a ClassifierPresentation.
	 * @param c a ClassifierPresentation
	 * @param vis visible or not
	 */
	protected abstract void setClassifierVisible(ClassifierPresentation c, boolean vis);
}
