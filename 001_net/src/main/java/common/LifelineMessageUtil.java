package common;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.uml2.uml.InteractionFragment;
import org.eclipse.uml2.uml.Lifeline;
import org.eclipse.uml2.uml.Message;
import org.eclipse.uml2.uml.MessageOccurrenceSpecification;

/**
 * The messages that start or end on a lifeline.
 */
public final class LifelineMessageUtil {

    private LifelineMessageUtil() {
    }

    /** The messages sent or received on the lifeline, each once, in the order of its occurrences. */
    public static List<Message> getMessages(Lifeline lifeline) {
        List<Message> messages = new ArrayList<Message>();
        for (InteractionFragment fragment : lifeline.getCoveredBys()) {
            if (fragment instanceof MessageOccurrenceSpecification) {
                Message message = ((MessageOccurrenceSpecification) fragment).getMessage();
                if (message != null && !messages.contains(message)) {
                    messages.add(message);
                }
            }
        }
        return messages;
    }
}
