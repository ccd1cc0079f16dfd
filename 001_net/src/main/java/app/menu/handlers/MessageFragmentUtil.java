package app.menu.handlers;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.InteractionFragment;
import org.eclipse.uml2.uml.Lifeline;
import org.eclipse.uml2.uml.Message;
import org.eclipse.uml2.uml.MessageEnd;
import org.eclipse.uml2.uml.MessageOccurrenceSpecification;

/**
 * The ends of sequence diagram messages: which occurrences send and receive a message, which
 * lifelines they lie on, and which message a message is nested under (the message whose
 * activation it leaves). The nesting is kept in an annotation of the nested message.
 */
public final class MessageFragmentUtil {
    private static final String PARENT_SOURCE = "parentMessage";

    private MessageFragmentUtil() {
    }

    /** Makes the end the send event of the message; an occurrence also points back to it. */
    public static void setSendEvent(Message message, MessageEnd end) {
        message.setSendEvent(end);
        if (end instanceof MessageOccurrenceSpecification) {
            ((MessageOccurrenceSpecification) end).setMessage(message);
        }
    }

    /** Makes the end the receive event of the message; an occurrence also points back to it. */
    public static void setReceiveEvent(Message message, MessageEnd end) {
        message.setReceiveEvent(end);
        if (end instanceof MessageOccurrenceSpecification) {
            ((MessageOccurrenceSpecification) end).setMessage(message);
        }
    }

    /** Puts the occurrence on the lifeline alone; ends that are not fragments (gates) are skipped. */
    public static void setCovered(EObject end, Lifeline lifeline) {
        if (!(end instanceof InteractionFragment)) {
            return;
        }
        InteractionFragment fragment = (InteractionFragment) end;
        fragment.getCovereds().clear();
        if (lifeline != null) {
            fragment.getCovereds().add(lifeline);
        }
    }

    /** The lifeline the end lies on, or null for a gate or an end on no lifeline. */
    public static Lifeline getCovered(MessageEnd end) {
        if (end instanceof InteractionFragment && !((InteractionFragment) end).getCovereds().isEmpty()) {
            return ((InteractionFragment) end).getCovereds().get(0);
        }
        return null;
    }

    /** The occurrences that send and receive the message, in that order; gates are left out. */
    public static List<InteractionFragment> collectFragments(Message message) {
        List<InteractionFragment> fragments = new ArrayList<InteractionFragment>(2);
        if (message.getSendEvent() instanceof InteractionFragment) {
            fragments.add((InteractionFragment) message.getSendEvent());
        }
        if (message.getReceiveEvent() instanceof InteractionFragment
                && message.getReceiveEvent() != message.getSendEvent()) {
            fragments.add((InteractionFragment) message.getReceiveEvent());
        }
        return fragments;
    }

    /** The message an object stands for: the message itself, or the message of an end. */
    public static Message findMessage(Object object) {
        if (object instanceof Message) {
            return (Message) object;
        }
        if (object instanceof MessageEnd) {
            return ((MessageEnd) object).getMessage();
        }
        return null;
    }

    /** The message the given one is nested under, or null. */
    public static Message getParentMessage(Message message) {
        EAnnotation annotation = message.getEAnnotation(PARENT_SOURCE);
        if (annotation == null || annotation.getReferences().isEmpty()) {
            return null;
        }
        EObject parent = annotation.getReferences().get(0);
        return parent instanceof Message ? (Message) parent : null;
    }

    /** Nests the message under the parent; null takes it out of its parent. */
    public static void setParentMessage(Message message, Message parent) {
        EAnnotation annotation = message.getEAnnotation(PARENT_SOURCE);
        if (parent == null || parent == message) {
            if (annotation != null) {
                message.getEAnnotations().remove(annotation);
            }
            return;
        }
        if (annotation == null) {
            annotation = message.createEAnnotation(PARENT_SOURCE);
        }
        annotation.getReferences().clear();
        annotation.getReferences().add(parent);
    }
}
