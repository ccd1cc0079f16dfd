package app.ui.property;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.ConnectableElement;
import org.eclipse.uml2.uml.Lifeline;
import org.eclipse.uml2.uml.Message;
import org.eclipse.uml2.uml.MessageEnd;
import org.eclipse.uml2.uml.OccurrenceSpecification;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.UMLPackage;

import common.InverseReferences;

/**
 * Helpers on messages: their ends as the properties the lifelines represent, and the messages
 * that call an operation.
 */
public final class MessageListUtil {

    private MessageListUtil() {
    }

    /** The messages as a list of their own, which the caller may change. */
    public static List<Message> toMessageList(Collection<Message> messages) {
        return messages == null ? new ArrayList<Message>() : new ArrayList<Message>(messages);
    }

    /** The first message whose signature is the operation; null when none calls it. */
    public static Message findOperationMessage(Operation operation) {
        List<Message> messages = InverseReferences.find(operation, UMLPackage.Literals.MESSAGE__SIGNATURE, Message.class);
        return messages.isEmpty() ? null : messages.get(0);
    }

    /** The property the sending lifeline represents; null when there is none. */
    public static Property getSourceProperty(Message message) {
        return propertyAt(message.getSendEvent());
    }

    /** The property the receiving lifeline represents; null when there is none. */
    public static Property getTargetProperty(Message message) {
        return propertyAt(message.getReceiveEvent());
    }

    /** The classifier that receives the message: the type of its target property, or null. */
    public static Classifier getReceiverClassifier(Message message) {
        Property target = getTargetProperty(message);
        Type type = target == null ? null : target.getType();
        return type instanceof Classifier ? (Classifier) type : null;
    }

    private static Property propertyAt(MessageEnd end) {
        if (!(end instanceof OccurrenceSpecification)) {
            return null;
        }
        for (Lifeline lifeline : ((OccurrenceSpecification) end).getCovereds()) {
            ConnectableElement represents = lifeline.getRepresents();
            if (represents instanceof Property) {
                return (Property) represents;
            }
        }
        return null;
    }
}
