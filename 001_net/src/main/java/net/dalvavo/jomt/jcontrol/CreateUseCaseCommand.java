/*
 * Makes the classifier for this command a use case, created in the given namespace through
 * ClassifierCreator.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.golf.model.ModelTransaction;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Namespace;

public class CreateUseCaseCommand extends CreateClassifierCommand {

	@Override
	protected Classifier createClassifier(ModelTransaction transaction, Namespace ns) {
		return ClassifierCreator.createUseCase(transaction, ns, null);
	}

}
