/*
 * Takes the classifier from getCurrentClassifier and leaves selectObject empty, so the new
 * template parameter is not selected.
 */
package net.dalvavo.jomt.jcontrol;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Classifier;

public class CreateTemplateParameterFromPropViewCommand extends CreateTemplateParameterCommand{

	@Override
	protected Classifier findTargetClassifier() {
		return getCurrentClassifier();
	}
	
	@Override
	protected void selectObject(EObject obj) {
		
	};

}
