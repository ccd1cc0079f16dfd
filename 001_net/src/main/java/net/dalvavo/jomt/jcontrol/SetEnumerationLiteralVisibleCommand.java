/*
 * Toggles whether an enumeration presentation shows its literals by filling in three hooks of
 * SetVisibleForClassifierCommand. accepts keeps only EnumerationPresentation, and the other two
 * read and write the literal flag through that type.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.EnumerationPresentation;

public class SetEnumerationLiteralVisibleCommand extends SetVisibleForClassifierCommand {

	@Override
	protected boolean accepts(DiagramElement diagramElement) {
		return diagramElement instanceof EnumerationPresentation;
	}

	@Override
	protected boolean isVisible(ClassifierPresentation presentation) {
		return ((EnumerationPresentation) presentation).isLiteralsVisible();
	}

	@Override
	protected void setClassifierVisible(ClassifierPresentation presentation, boolean isVisible) {
		((EnumerationPresentation) presentation).setLiteralsVisible(isVisible);
	}
}
