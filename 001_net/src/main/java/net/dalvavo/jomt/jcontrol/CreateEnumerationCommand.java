/*
 * Creates an enumeration in the target namespace when it is a UML package, replacing the data type
 * creation it inherits.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.golf.model.ModelTransaction;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Namespace;

public class CreateEnumerationCommand extends CreateDataTypeCommand {

    @Override
    protected Classifier createClassifier(ModelTransaction transaction, Namespace namespace) {
        // Other namespaces yield null, so no classifier is created.
        if (namespace instanceof org.eclipse.uml2.uml.Package) {
            return ClassifierCreator.createEnumeration(transaction, (org.eclipse.uml2.uml.Package) namespace, className);
        }
        return null;
    }
}
