/*
 * Creates a data type from the project explorer, but only inside a UML package namespace.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.golf.model.ModelTransaction;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Namespace;

/**
 * Command to create a DataType in Project Explorer.
 *
 */
public class CreateDataTypeFromPrjCommand extends CreateClassifierFromPrjCommand {

    @Override
    protected Classifier createClassifier(ModelTransaction transaction, Namespace namespace) {
        // The register-result flag is set before the namespace check, so it stays set even when
        // null is returned for a non-package namespace.
        setRegisterResult(true);
        if (!(namespace instanceof org.eclipse.uml2.uml.Package)) {
            return null;
        }
        return ClassifierCreator.createDataType(transaction, (org.eclipse.uml2.uml.Package) namespace, classifierName);
    }
}
