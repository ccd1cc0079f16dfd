package app.menu.handlers;

import net.dalvavo.jmodel.Presentation;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.ActivityNode;
import org.eclipse.uml2.uml.ControlNode;
import org.eclipse.uml2.uml.ExecutableNode;
import org.eclipse.uml2.uml.FinalNode;
import org.eclipse.uml2.uml.InitialNode;
import org.eclipse.uml2.uml.InputPin;
import org.eclipse.uml2.uml.ObjectNode;
import org.eclipse.uml2.uml.OutputPin;
import org.eclipse.uml2.uml.Pin;

/**
 * Which activity nodes control flows and object flows may join. Object flows carry objects, so
 * their ends are object nodes, control nodes that route them, or actions (which get pins);
 * control flows join actions and control nodes, and object nodes only of control type. Nothing
 * leaves a final node or enters an initial node; nothing leaves an input pin or enters an output
 * pin.
 */
public final class ObjectFlowRules {

    private ObjectFlowRules() {
    }

    private static EObject modelOf(Presentation p) {
        return p == null ? null : p.getModel();
    }

    /** Whether an object flow may start at the presentation's node. */
    public static boolean isFlowSource(Presentation p) {
        EObject node = modelOf(p);
        if (!(node instanceof ActivityNode) || node instanceof FinalNode || node instanceof InitialNode
                || node instanceof InputPin) {
            return false;
        }
        return node instanceof ObjectNode || node instanceof ControlNode || node instanceof ExecutableNode;
    }

    /** Whether an object flow may end at the presentation's node. */
    public static boolean isFlowTarget(Presentation p) {
        EObject node = modelOf(p);
        if (!(node instanceof ActivityNode) || node instanceof InitialNode || node instanceof OutputPin) {
            return false;
        }
        return node instanceof ObjectNode || node instanceof ControlNode || node instanceof ExecutableNode;
    }

    /** Whether an object flow may join the two nodes, from the first to the second. */
    public static boolean isFlowValid(Presentation source, Presentation target) {
        return source != target && isFlowSource(source) && isFlowTarget(target);
    }

    /** Whether an end is an action, whose objects pass through pins that the flow needs. */
    public static boolean requiresPins(Presentation source, Presentation target) {
        return modelOf(source) instanceof ExecutableNode || modelOf(target) instanceof ExecutableNode;
    }

    /** Whether an end is a pin already. */
    public static boolean hasPinnedEnd(Presentation source, Presentation target) {
        return modelOf(source) instanceof Pin || modelOf(target) instanceof Pin;
    }

    private static boolean carriesControl(EObject node) {
        return !(node instanceof ObjectNode) || ((ObjectNode) node).isControlType();
    }

    /** Whether a control flow may start at the presentation's node. */
    public static boolean canBeSource(Presentation p) {
        EObject node = modelOf(p);
        return node instanceof ActivityNode && !(node instanceof FinalNode) && !(node instanceof InputPin)
                && carriesControl(node);
    }

    /** Whether a control flow may end at the presentation's node. */
    public static boolean canBeTarget(Presentation p) {
        EObject node = modelOf(p);
        return node instanceof ActivityNode && !(node instanceof InitialNode) && !(node instanceof OutputPin)
                && carriesControl(node);
    }

    /** Whether a control flow may join the two nodes, from the first to the second. */
    public static boolean isValidFlow(Presentation source, Presentation target) {
        return source != target && canBeSource(source) && canBeTarget(target);
    }
}
