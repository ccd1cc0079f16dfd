package net.dalvavo.jomt.jcontrol;

import net.dalvavo.golf.model.ModelTransaction;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Namespace;

/**
 * Control implementation to create a new class based on the selected item in the project browser.
 *
 */
public class CreateClassFromPrjCommand extends CreateClassifierFromPrjCommand {

	@Override
	protected Classifier createClassifier(ModelTransaction trans, Namespace owner) {
		// The result is marked for registration, then the class is created in the owner under
		// classifierName.
		setRegisterResult(true);
		return ClassifierCreator.createClass(trans, owner, classifierName);
	}

}
