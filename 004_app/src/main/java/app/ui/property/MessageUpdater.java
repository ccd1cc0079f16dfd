package app.ui.property;

import org.eclipse.uml2.uml.InteractionFragment;
import org.eclipse.uml2.uml.Lifeline;
import org.eclipse.uml2.uml.Message;
import org.eclipse.uml2.uml.MessageEnd;

/**
 * Moves the ends of messages from one lifeline to another.
 */
public final class MessageUpdater {

    private MessageUpdater() {
    }

    /**
     * Makes the end of a message cover the new lifeline instead of the old one.
     */
    public static void moveMessageEnd(Lifeline newLifeline, Lifeline oldLifeline, MessageEnd end) {
        if (!(end instanceof InteractionFragment)) {
            return;
        }
        InteractionFragment fragment = (InteractionFragment) end;
        if (oldLifeline != null) {
            fragment.getCovereds().remove(oldLifeline);
        }
        if (newLifeline != null && !fragment.getCovereds().contains(newLifeline)) {
            fragment.getCovereds().add(newLifeline);
        }
    }

    /**
     * Moves each end of the message that covers the old lifeline to the new lifeline.
     */
    public static void moveMessage(Lifeline newLifeline, Lifeline oldLifeline, Message message) {
        moveEndIfCovering(newLifeline, oldLifeline, message.getSendEvent());
        moveEndIfCovering(newLifeline, oldLifeline, message.getReceiveEvent());
    }

    private static void moveEndIfCovering(Lifeline newLifeline, Lifeline oldLifeline, MessageEnd end) {
        if (end instanceof InteractionFragment && ((InteractionFragment) end).getCovereds().contains(oldLifeline)) {
            moveMessageEnd(newLifeline, oldLifeline, end);
        }
    }
}
