package net.dalvavo.jmodel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.geom2D.Offset;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.InteractionUse;

/**
 * A reference to another interaction on a sequence diagram: a frame over the lifelines it
 * covers, with gates on its border where messages enter and leave it.
 */
public interface InteractionUsePresentation extends LabelPresentation {

    /** The interaction use shown; null when there is none. */
    default InteractionUse getInteractionUse() {
        return getModel() instanceof InteractionUse ? (InteractionUse) getModel() : null;
    }

    /** The presentations attached to the frame (its gates). */
    default List<Presentation> getAttachedElements() {
        return getChildren();
    }

    /** Makes the frame large enough for its gates. */
    default void fitToGates() {
        Area area = getArea();
        for (Presentation child : getChildren()) {
            if (child instanceof GatePresentation) {
                area.add(child.getBounds());
            }
        }
        setLocation(new net.dalvavo.golf.geom2D.GeomPoint(area.getX(), area.getY()));
        setSize(area.getWidth(), area.getHeight());
    }

    /** Moves the frame sideways by dx. */
    default void moveHorizontally(double dx) {
        move(new Offset(dx, 0));
    }

    /** The same as moveHorizontally. */
    default void shiftX(double dx) {
        moveHorizontally(dx);
    }

    private List<SequenceMessagePresentation> messagesOfDiagram() {
        List<SequenceMessagePresentation> messages = new ArrayList<SequenceMessagePresentation>();
        UMLDiagram diagram = getDiagram();
        if (diagram != null) {
            for (Iterator<EObject> it = diagram.eAllContents(); it.hasNext();) {
                EObject object = it.next();
                if (object instanceof SequenceMessagePresentation) {
                    messages.add((SequenceMessagePresentation) object);
                }
            }
        }
        messages.sort(java.util.Comparator.comparingDouble(SequenceMessagePresentation::getMessageY));
        return messages;
    }

    private boolean inside(JomtPresentation end) {
        return end != null && getArea().contains(end.getBounds().getCenterX(), end.getBounds().getCenterY());
    }

    /** The messages that run within the frame, top to bottom. */
    default List<SequenceMessagePresentation> getCoveredMessages() {
        List<SequenceMessagePresentation> covered = new ArrayList<SequenceMessagePresentation>();
        for (SequenceMessagePresentation message : messagesOfDiagram()) {
            if (inside(message.getSourcePresentation()) && inside(message.getTargetPresentation())) {
                covered.add(message);
            }
        }
        return covered;
    }

    /** The messages that come into the frame from outside. */
    default List<SequenceMessagePresentation> getEnteringMessages() {
        List<SequenceMessagePresentation> entering = new ArrayList<SequenceMessagePresentation>();
        for (SequenceMessagePresentation message : messagesOfDiagram()) {
            if (!inside(message.getSourcePresentation()) && inside(message.getTargetPresentation())) {
                entering.add(message);
            }
        }
        return entering;
    }

    /** The messages that leave the frame. */
    default List<SequenceMessagePresentation> getLeavingMessages() {
        List<SequenceMessagePresentation> leaving = new ArrayList<SequenceMessagePresentation>();
        for (SequenceMessagePresentation message : messagesOfDiagram()) {
            if (inside(message.getSourcePresentation()) && !inside(message.getTargetPresentation())) {
                leaving.add(message);
            }
        }
        return leaving;
    }

    /** The messages that cross the frame's border: those entering it, then those leaving it. */
    default List<SequenceMessagePresentation> getGateMessages() {
        List<SequenceMessagePresentation> messages = getEnteringMessages();
        messages.addAll(getLeavingMessages());
        return messages;
    }

    /** The presentations nested in the frame and the messages within it. */
    default List<Presentation> getCoveredPresentations() {
        List<Presentation> covered = new ArrayList<Presentation>(getChildren());
        covered.addAll(getCoveredMessages());
        return covered;
    }

    /** The topmost message within the frame; null for none. */
    default SequenceMessagePresentation getFirstInner() {
        List<SequenceMessagePresentation> covered = getCoveredMessages();
        return covered.isEmpty() ? null : covered.get(0);
    }

    /** The lowest message within the frame; null for none. */
    default SequenceMessagePresentation getLastInner() {
        List<SequenceMessagePresentation> covered = getCoveredMessages();
        return covered.isEmpty() ? null : covered.get(covered.size() - 1);
    }

    /** The end of the topmost message that enters or lies within the frame; null for none. */
    default SequenceMessageEndPresentation getFirstMessageEnd() {
        for (SequenceMessagePresentation message : messagesOfDiagram()) {
            if (inside(message.getTargetPresentation()) && message.getTargetEnd() != null) {
                return message.getTargetEnd();
            }
        }
        return null;
    }

    /** The combined fragment the frame lies in; null for none. */
    default CombinedFragmentPresentation getEnclosingFragment() {
        UMLDiagram diagram = getDiagram();
        if (diagram == null) {
            return null;
        }
        CombinedFragmentPresentation enclosing = null;
        for (Iterator<EObject> it = diagram.eAllContents(); it.hasNext();) {
            EObject object = it.next();
            if (object instanceof CombinedFragmentPresentation) {
                CombinedFragmentPresentation fragment = (CombinedFragmentPresentation) object;
                if (fragment.getArea().contains(getArea())
                        && (enclosing == null || enclosing.getArea().contains(fragment.getArea()))) {
                    enclosing = fragment;
                }
            }
        }
        return enclosing;
    }
}
