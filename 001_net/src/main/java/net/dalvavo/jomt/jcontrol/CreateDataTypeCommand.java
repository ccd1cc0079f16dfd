/*
 * Creates a data type in the target namespace when that namespace is a UML package.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.golf.model.ModelTransaction;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Namespace;

/**
 * Command to create a data type.
 *
 */
public class CreateDataTypeCommand extends CreateClassifierCommand {

    @Override
    protected Classifier createClassifier(ModelTransaction transaction, Namespace namespace) {
        // Non-package namespaces yield null and no classifier is created.
        if (namespace instanceof org.eclipse.uml2.uml.Package) {
            return ClassifierCreator.createDataType(transaction, (org.eclipse.uml2.uml.Package) namespace, className);
        }
        return null;
    }
}
