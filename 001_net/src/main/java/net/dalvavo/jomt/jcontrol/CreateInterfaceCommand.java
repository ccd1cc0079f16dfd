/*
 * Creates an interface in the namespace. It is named after the existing classifier when one is
 * set, otherwise gets a generated name if generateName is on, and otherwise gets a null name.
 */
package net.dalvavo.jomt.jcontrol;

import java.util.Objects;

import net.dalvavo.golf.model.ModelTransaction;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Namespace;

public class CreateInterfaceCommand extends CreateClassifierCommand {

	protected boolean generateName;

	@Override
	protected Classifier createClassifier(ModelTransaction transaction, Namespace namespace) {
		Classifier classifier = getClassifier();
		String name = null;
		if (classifier != null) {
			// A null name on the existing classifier becomes an empty string rather than null.
			name = Objects.toString(classifier.getName(), "");
		} else {
			if (generateName) {
				name = ClassifierCreator.generateName(transaction, namespace);
			}
		}
		return ClassifierCreator.createInterface(transaction, namespace, name);
	}

	public void setGenerateName(boolean flag) {
		this.generateName = flag;
	}
	
}
