/*
 * Toggles or sets whether classifier presentations show visibility markers, reading and writing
 * the flag directly on each ClassifierPresentation.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.ClassifierPresentation;

public class SetVisibilityVisibleCommand extends SetVisibleCommand {

	@Override
	protected boolean accepts(DiagramElement element) {
		return element instanceof ClassifierPresentation;
	}

	@Override
	protected boolean isElementVisible(DiagramElement dgElement) {
		// The cast throws ClassCastException for any element that is not a ClassifierPresentation;
		// accepts admits only those.
		ClassifierPresentation classifier = (ClassifierPresentation) dgElement;
		return classifier.isVisibilityVisible();
	}

	@Override
	protected void setElementVisible(DiagramElement dgElement, boolean visible) {
		ClassifierPresentation classifier = (ClassifierPresentation) dgElement;
		classifier.setVisibilityVisible(visible);
	}
}
