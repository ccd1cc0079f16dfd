/*
 * Creates a new unnamed interface in the given namespace through ClassifierCreator within the
 * supplied transaction.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.golf.model.ModelTransaction;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Namespace;

public class CreateRequiredInterfaceCommand extends CreateClassifierCommand {

    @Override
    protected Classifier createClassifier(ModelTransaction tx,
            Namespace namespace) {
        return ClassifierCreator.createInterface(tx, namespace, null);
    }

}
