/*
 * Creates a classifier the way the property-view command does, then makes it the type of the
 * selected element.
 */
package net.dalvavo.jomt.jcontrol;

import app.ObjectNodeTypes;
import app.SelectionItem;

import net.dalvavo.golf.model.ModelTransaction;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.ConnectableElement;
import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.uml2.uml.Lifeline;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.ObjectNode;
import org.eclipse.uml2.uml.Port;

public class OpenNewBaseClassFromPropViewCommand extends OpenNewClassifierPropertyViewCommand {

    @Override
    protected Classifier createClassifier(ModelTransaction transaction,  Namespace namespace) {

        Classifier newClassifier = super.createClassifier(transaction, namespace);
        SelectionItem currentSelection = getCurrentSelection();
        // No binding is tried when creation gave nothing or nothing is selected; the result passes
        // through unchanged.
        if (newClassifier == null || currentSelection == null) {
            return newClassifier;
        }

        EObject targetElement = currentSelection.getModel();
        if (targetElement instanceof InstanceSpecification) {
            InstanceSpecification instance = (InstanceSpecification) targetElement;
            EList<Classifier> classifiers = instance.getClassifiers();
            // Cleared first so the instance ends up with the new classifier as its only one.
            classifiers.clear();
            classifiers.add(newClassifier);
        } else if (targetElement instanceof Lifeline) {
            Lifeline lifeline = (Lifeline) targetElement;
            ConnectableElement represents = lifeline.getRepresents();
            // A lifeline that represents no element is left as it is.
            if (represents != null) {
                represents.setType(newClassifier);
            }
        } else if (targetElement instanceof ObjectNode) {
            // Object nodes are typed through ObjectNodeTypes instead of a direct setter.
            ObjectNodeTypes.setType((ObjectNode) targetElement, newClassifier);
        } else if (targetElement instanceof Port) {
            Port port = (Port) targetElement;
            port.setType(newClassifier);
        }

        // Other kinds of selected element get no type, but the classifier is still returned.
        return newClassifier;
    }

}
