/*
 * Makes the data-type command create a primitive type named className through ClassifierCreator,
 * only in a Package namespace; any other namespace gives null.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.golf.model.ModelTransaction;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Namespace;

public class CreatePrimitiveTypeCommand extends CreateDataTypeCommand {

	@Override
	protected Classifier createClassifier(ModelTransaction tx, Namespace namespace) {
		if (namespace instanceof org.eclipse.uml2.uml.Package pkg) {
			return ClassifierCreator.createPrimitive(tx, pkg, className);
		}
		return null;
	}
}
