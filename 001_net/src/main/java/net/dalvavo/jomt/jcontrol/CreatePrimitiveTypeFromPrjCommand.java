/*
 * Creates a primitive type named classifierName in a Package namespace through ClassifierCreator.
 * setRegisterResult(true) is called first, even when a non-package namespace makes the method
 * return null.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.golf.model.ModelTransaction;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Namespace;

public class CreatePrimitiveTypeFromPrjCommand extends CreateDataTypeFromPrjCommand {

	@Override
	protected Classifier createClassifier(ModelTransaction tx, Namespace namespace) {
		setRegisterResult(true);
		if (!(namespace instanceof org.eclipse.uml2.uml.Package)) {
			return null;
		}
		org.eclipse.uml2.uml.Package pkg = (org.eclipse.uml2.uml.Package) namespace;
		return ClassifierCreator.createPrimitive(tx, pkg, classifierName);
	}
}
