package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.MessageFragmentUtil;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.jmodel.ElementUtils;
import net.dalvavo.jmodel.SequenceMessagePresentation;
import net.dalvavo.jmodel.UMLSequenceDiagram;
import net.dalvavo.golf.geom2D.Point2D;

import org.eclipse.uml2.uml.Message;

/**
 * Filter for SequenceMessagePresentations.
 */
public class SequenceMessageFilter {

    /**
     * Collects the messages in the range whose message's first presentation is also in the range.
     * @param regionList messages in the region.
     * @return the matching messages of the range.
     */
    public static List<SequenceMessagePresentation> filterConnectedMessages(List<SequenceMessagePresentation> regionList) {

        // The selection is first widened to every message between the top and bottom selected
        // messages.
        List<SequenceMessagePresentation> messages = collectMessageRange(regionList);

        List<SequenceMessagePresentation> target = new ArrayList<SequenceMessagePresentation>();
        for (int i = 0; i < messages.size(); i++) {
            SequenceMessagePresentation pre = messages.get(i);
            // Presentations whose model message cannot be found are left out.
            Message msgEntity = MessageFragmentUtil.findMessage(pre.getModelMessage());
            if (msgEntity == null) {
                continue;
            }
            if (target.contains(pre)) {
                continue;
            }
            // A presentation is kept only when its message's first presentation also lies in the
            // range.
            Object corr = ElementUtils.getPresentations(msgEntity).get(0);
            if (!messages.contains(corr)) {
                continue;
            }
            target.add(pre);
        }
        return target;

    }

    /**
     * Collects the range of messages from the top message to the bottom one. The top is the
     * message with the smallest y, and the bottom the one with the largest.
     * @param target messages in the target area.
     * @return Messages from the top to the bottom
     */
    public static List<SequenceMessagePresentation> collectMessageRange(List<SequenceMessagePresentation> target) {

        List<SequenceMessagePresentation> messages = new ArrayList<SequenceMessagePresentation>();
        // A null or empty input gives a new empty list.
        if (target == null || target.isEmpty()) {
            return messages;
        }

        SequenceMessagePresentation top = findTopMessage(target);
        SequenceMessagePresentation bottom = findBottomMessage(target);

        // All messages are taken from the top message's diagram.
        UMLSequenceDiagram diagram = (UMLSequenceDiagram) top.getDiagram();
        List<SequenceMessagePresentation> allMessages = getMessagesOf(diagram);
        for (int i = 0; i < allMessages.size(); i++) {
            SequenceMessagePresentation pre = allMessages.get(i);
            if (pre == null) {
                continue;
            }
            if (messages.contains(pre)) {
                continue;
            }
            // The comparison is strict, so another message at exactly the top's or bottom's y is
            // excluded.
            if (!isAbove(top, pre)) {
                continue;
            }
            if (!isAbove(pre, bottom)) {
                continue;
            }
            messages.add(pre);
        }

        // The strict comparison leaves out the top and bottom themselves, so add them explicitly.
        if (!messages.contains(top)) {
            // Because of the strict comparison, top and bottom always end up last in the list.
            // When they are the same message it is added once.
            messages.add(top);
        }
        if (!messages.contains(bottom)) {
            messages.add(bottom);
        }
        return messages;
    }

    /**
     * Sorts the message presentations from top to bottom by the y of their first point. Other
     * elements in the list are left out.
     * @param messages message presentations.
     * @return a new sorted list.
     */
    public static List sort(List messages) {
        List<SequenceMessagePresentation> sorted = new ArrayList<SequenceMessagePresentation>();
        for (Object object : messages) {
            if (object instanceof SequenceMessagePresentation) {
                sorted.add((SequenceMessagePresentation) object);
            }
        }
        sorted.sort((m1, m2) -> isAbove(m1, m2) ? -1 : (isAbove(m2, m1) ? 1 : 0));
        return sorted;
    }

    /**
     * Collects the messages of the list that are not moved on their own: those whose model
     * message cannot be found, and those whose message's first presentation is not in the list.
     * @param messages message presentations.
     * @return a new list of the excluded messages.
     */
    public static List collectExcluded(List messages) {
        List<SequenceMessagePresentation> excluded = new ArrayList<SequenceMessagePresentation>();
        for (Object object : messages) {
            if (!(object instanceof SequenceMessagePresentation)) {
                continue;
            }
            SequenceMessagePresentation pre = (SequenceMessagePresentation) object;
            Message msgEntity = MessageFragmentUtil.findMessage(pre.getModelMessage());
            if (msgEntity == null) {
                excluded.add(pre);
                continue;
            }
            List<?> presentations = ElementUtils.getPresentations(msgEntity);
            if (presentations.isEmpty() || !messages.contains(presentations.get(0))) {
                excluded.add(pre);
            }
        }
        return excluded;
    }

    /**
     * On equal y the earlier message in the list stays the top, since isAbove is strict.
     */
    private static SequenceMessagePresentation findTopMessage(List<SequenceMessagePresentation> messages) {
        SequenceMessagePresentation top = null;
        for (SequenceMessagePresentation newMessage : messages) {
            if (top == null) {
                top = newMessage;
                continue;
            }
            if (isAbove(newMessage, top)) {
                top = newMessage;
            }
        }
        return top;
    }

    /**
     * On equal y the earlier message in the list stays the bottom.
     */
    private static SequenceMessagePresentation findBottomMessage(List<SequenceMessagePresentation> messages) {
        SequenceMessagePresentation bottom = null;
        for (SequenceMessagePresentation newMessage : messages) {
            if (bottom == null) {
                bottom = newMessage;
                continue;
            }
            if (isAbove(bottom, newMessage)) {
                bottom = newMessage;
            }
        }
        return bottom;
    }

    /**
     * Compares the y of each message's first point; a smaller y is higher on the diagram. It is
     * false when either message is null, or when both have equal y.
     */
    private static boolean isAbove(SequenceMessagePresentation message1, SequenceMessagePresentation message2) {
        if (message1 == null || message2 == null) {
            return false;
        }
        return ((Point2D) message1.getPoints().get(0)).y < ((Point2D) message2.getPoints().get(0)).y;
    }

    private static List<SequenceMessagePresentation> getMessagesOf(UMLSequenceDiagram diagram) {
        List<SequenceMessagePresentation> messages = new ArrayList<SequenceMessagePresentation>();
        for (Object object : diagram.getPresentations()) {
            if (object instanceof SequenceMessagePresentation) {
                messages.add((SequenceMessagePresentation) object);
            }
        }
        return messages;
    }
}
