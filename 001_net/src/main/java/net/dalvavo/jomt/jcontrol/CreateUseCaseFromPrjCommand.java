/*
 * Creates a use case under the given parent namespace inside the transaction, using the inherited
 * classifier name, and marks the result for registration.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.golf.model.ModelTransaction;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Namespace;

public class CreateUseCaseFromPrjCommand extends CreateClassifierFromPrjCommand {

	@Override
	protected Classifier createClassifier(ModelTransaction trans, Namespace parentNameSpace) {
		setRegisterResult(true);
		return ClassifierCreator.createUseCase(trans, parentNameSpace, classifierName);
	}

}
