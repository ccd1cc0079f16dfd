/*
 * Builds the port relation as an interface realization: the port's resolved type realizes the
 * target interface, and when a reference dependency is set the new realization is moved after it.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.golf.model.ModelTransaction;

import org.eclipse.uml2.uml.BehavioredClassifier;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Dependency;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.InterfaceRealization;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.Type;

public class CreateProvidedInterfaceFromPropViewCommand extends CreateRequiredInterfaceFromPropViewCommand {

    @Override
    protected Dependency createUsageForPort(Port port, Classifier target, ModelTransaction tx) {
        Type type = resolvePortType(port, tx);
        // The type is cast to BehavioredClassifier and the target to Interface; the realization
        // gets no name.
        InterfaceRealization realization = ((BehavioredClassifier) type).createInterfaceRealization(null,
                (Interface) target);
        if (referenceDependency != null) {
            moveAfterReference(type, realization);
        }
        return realization;
    }
}
