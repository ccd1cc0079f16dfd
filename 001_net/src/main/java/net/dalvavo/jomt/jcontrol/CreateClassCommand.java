/*
 * Creates a plain UML class in the given namespace, named from the inherited className.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.golf.model.ModelTransaction;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Namespace;

/**
 * Concrete command implementation to create a new class.
 *
 */
public class CreateClassCommand extends CreateClassifierCommand {

	@Override
	protected Classifier createClassifier(ModelTransaction trans, Namespace owner) {
		return ClassifierCreator.createClass(trans, owner, className);
	}
}
