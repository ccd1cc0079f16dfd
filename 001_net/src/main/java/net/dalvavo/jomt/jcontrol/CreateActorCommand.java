/*
 * Supplies the actor step of CreateClassifierCommand: it creates an actor in the given namespace
 * through ClassifierCreator, passing a null name.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.golf.model.ModelTransaction;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Namespace;

public class CreateActorCommand extends CreateClassifierCommand {

    @Override
    protected Classifier createClassifier(ModelTransaction transaction, Namespace namespace) {
        return ClassifierCreator.createActor(transaction, namespace, null);
    }

}
