/*
 * Creates an interface from the project view and asks for the result to be registered.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.golf.model.ModelTransaction;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Namespace;

/**
 * Command to generate a new interface
 *
 */
public class CreateInterfaceFromPrjCommand extends CreateClassifierFromPrjCommand {

	protected boolean generateName;

	@Override
	protected Classifier createClassifier(ModelTransaction transaction,
			Namespace namespace) {
		setRegisterResult(true);
		// An explicit classifierName always wins, even an empty one; otherwise a name is generated
		// only when generateName is set, and is null if it is not.
		if (classifierName != null) {
			return ClassifierCreator.createInterface(transaction, namespace, classifierName);
		}
		String name = null;
		if (generateName) {
			name = ClassifierCreator.generateName(transaction, namespace);
		}
		return ClassifierCreator.createInterface(transaction, namespace, name);
	}

	public void setGenerateName(boolean flag) {
		this.generateName = flag;
	}
	
}
