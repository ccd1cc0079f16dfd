package app.menu.handlers;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.SequenceMessageEndPresentation;
import net.dalvavo.jmodel.UMLSequenceDiagram;

import org.eclipse.emf.common.util.ECollections;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.CombinedFragment;
import org.eclipse.uml2.uml.Interaction;
import org.eclipse.uml2.uml.InteractionFragment;
import org.eclipse.uml2.uml.InteractionOperand;
import org.eclipse.uml2.uml.MessageEnd;
import org.eclipse.uml2.uml.OccurrenceSpecification;

/**
 * Keeps the order of a sequence diagram's interaction in step with the drawing: messages and
 * fragments are ordered from top to bottom by where their presentations are drawn. Elements with
 * no presentation keep their place relative to each other and go after the drawn ones.
 */
public final class SequenceDiagramLayout {

    private SequenceDiagramLayout() {
    }

    /** Orders the messages and then the fragments. */
    public static void arrange(UMLSequenceDiagram diagram) {
        arrangeMessages(diagram);
        arrangeFragments(diagram);
    }

    /** Orders the messages of the interaction by the height they are drawn at. */
    public static void arrangeMessages(UMLSequenceDiagram diagram) {
        Interaction interaction = diagram.getInteraction();
        if (interaction == null) {
            return;
        }
        Map<EObject, Double> heights = heightsOf(diagram);
        sort(interaction.getMessages(), heights);
    }

    /** Orders the fragments of the interaction, and those of its operands, by height. */
    public static void arrangeFragments(UMLSequenceDiagram diagram) {
        Interaction interaction = diagram.getInteraction();
        if (interaction == null) {
            return;
        }
        Map<EObject, Double> heights = heightsOf(diagram);
        arrange(interaction.getFragments(), heights);
    }

    private static void arrange(EList<InteractionFragment> fragments, Map<EObject, Double> heights) {
        sort(fragments, heights);
        for (InteractionFragment fragment : fragments) {
            if (fragment instanceof CombinedFragment) {
                for (InteractionOperand operand : ((CombinedFragment) fragment).getOperands()) {
                    arrange(operand.getFragments(), heights);
                }
            }
        }
    }

    private static <T extends EObject> void sort(EList<T> list, Map<EObject, Double> heights) {
        List<T> original = new ArrayList<T>(list);
        ECollections.sort(list, Comparator.comparingDouble((T e) -> heightOf(e, heights))
                .thenComparingInt(original::indexOf));
    }

    private static double heightOf(EObject element, Map<EObject, Double> heights) {
        Double y = heights.get(element);
        if (y == null && element instanceof MessageEnd && ((MessageEnd) element).getMessage() != null) {
            y = heights.get(((MessageEnd) element).getMessage());
        }
        if (y == null && element instanceof OccurrenceSpecification) {
            for (EObject referrer : new ArrayList<EObject>(heights.keySet())) {
                if (referrer instanceof org.eclipse.uml2.uml.ExecutionSpecification) {
                    org.eclipse.uml2.uml.ExecutionSpecification execution = (org.eclipse.uml2.uml.ExecutionSpecification) referrer;
                    if (execution.getStart() == element) {
                        y = heights.get(execution);
                    }
                }
            }
        }
        return y == null ? Double.MAX_VALUE : y;
    }

    /** The height each shown element is drawn at, taken from its topmost presentation. */
    private static Map<EObject, Double> heightsOf(UMLSequenceDiagram diagram) {
        Map<EObject, Double> heights = new HashMap<EObject, Double>();
        List<Presentation> pending = new ArrayList<Presentation>(diagram.getPresentations());
        while (!pending.isEmpty()) {
            Presentation p = pending.remove(pending.size() - 1);
            if (p instanceof RectPresentation) {
                pending.addAll(((RectPresentation) p).getChildren());
            }
            EObject model = p.getModel();
            if (model == null || !(p instanceof JomtPresentation)) {
                continue;
            }
            double y = p instanceof SequenceMessageEndPresentation
                    ? ((SequenceMessageEndPresentation) p).getMessageY()
                    : ((JomtPresentation) p).getLocation().getY();
            Double old = heights.get(model);
            if (old == null || y < old) {
                heights.put(model, y);
            }
        }
        return heights;
    }
}
