/*
 * Specializes CreateClassifierFromPrjCommand to create an actor named by the inherited
 * classifierName, turning setRegisterResult on before the actor is created.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.golf.model.ModelTransaction;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Namespace;

public class CreateActorFromPrjCommand extends CreateClassifierFromPrjCommand {

    @Override
    protected Classifier createClassifier(ModelTransaction transaction, Namespace namespace) {
        setRegisterResult(true);
        return ClassifierCreator.createActor(transaction, namespace, classifierName);
    }

}
