package support;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Lifeline;
import org.eclipse.uml2.uml.Message;
import org.eclipse.uml2.uml.MessageEnd;
import org.eclipse.uml2.uml.MessageOccurrenceSpecification;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Reception;

import net.dalvavo.jmodel.DiagramModelObject;

/**
 * Finds what a message of a sequence diagram can call: the operations and receptions of the base
 * classifier of the lifeline receiving it, inherited ones included.
 */
public final class OperationLookup {

    private OperationLookup() {
    }

    /**
     * The references for the message the model object shows; empty when it shows no message or the
     * receiver has no base classifier.
     */
    public static List<OperationReference> findReferences(Object model) {
        List<OperationReference> references = new ArrayList<>();
        EObject element = model instanceof DiagramModelObject ? ((DiagramModelObject) model).getElement() : null;
        if (!(element instanceof Message)) {
            return references;
        }
        Classifier base = LifelineClassifiers.getBase(receiverOf((Message) element));
        if (base == null) {
            return references;
        }
        for (Operation operation : base.getAllOperations()) {
            references.add(new OperationReference(operation));
        }
        for (NamedElement member : base.getMembers()) {
            if (member instanceof Reception) {
                references.add(new OperationReference((Reception) member));
            }
        }
        return references;
    }

    private static Lifeline receiverOf(Message message) {
        MessageEnd end = message.getReceiveEvent();
        if (end instanceof MessageOccurrenceSpecification) {
            List<Lifeline> covered = ((MessageOccurrenceSpecification) end).getCovereds();
            return covered.isEmpty() ? null : covered.get(0);
        }
        return null;
    }
}
