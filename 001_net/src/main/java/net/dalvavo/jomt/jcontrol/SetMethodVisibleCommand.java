/*
 * Gives SetVisibleForClassifierCommand a getter and a setter for the method-visible flag of
 * ClassifierPresentation, so the base command can read and toggle whether methods are shown.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.jmodel.ClassifierPresentation;

public class SetMethodVisibleCommand extends SetVisibleForClassifierCommand {

	@Override
	protected boolean isVisible(ClassifierPresentation classifierPresentation) {
		return classifierPresentation.isMethodVisible();
	}

	@Override
	protected void setClassifierVisible(ClassifierPresentation classifierPresentation, boolean isVisible) {
		classifierPresentation.setMethodVisible(isVisible);
	}
}
