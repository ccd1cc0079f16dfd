/*
 * Creates an enumeration from the project explorer, but only inside a UML package namespace.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.golf.model.ModelTransaction;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Namespace;

public class CreateEnumerationFromPrjCommand  extends CreateClassifierFromPrjCommand {

    @Override
    protected Classifier createClassifier(ModelTransaction transaction, Namespace namespace) {
        // The flag is set even when the method returns null for a non-package namespace.
        setRegisterResult(true);
        if (!(namespace instanceof org.eclipse.uml2.uml.Package)) {
            return null;
        }
        return ClassifierCreator.createEnumeration(transaction, (org.eclipse.uml2.uml.Package) namespace, classifierName);
    }
}
