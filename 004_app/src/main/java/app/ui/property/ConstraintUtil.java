package app.ui.property;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.DurationConstraint;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.InteractionConstraint;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.TimeConstraint;
import org.eclipse.uml2.uml.ValueSpecification;

/**
 * Questions on the constraints of elements, as the constraint tab lists them.
 */
public final class ConstraintUtil {

    private ConstraintUtil() {
    }

    /**
     * The text of the constraint: the text of its specification (such as the body of an opaque
     * expression); its name when it has no specification; the empty text when it has neither.
     */
    public static String getText(Constraint constraint) {
        ValueSpecification specification = constraint.getSpecification();
        String text = specification == null ? null : specification.stringValue();
        if (text == null || text.isEmpty()) {
            text = constraint.getName();
        }
        return text == null ? "" : text;
    }

    /**
     * The constraints that may constrain the element: the rules of the namespaces from the
     * element (when it is one) up to the root, in that order.
     */
    public static List<Constraint> getConstraints(Element element) {
        List<Constraint> constraints = new ArrayList<Constraint>();
        Namespace namespace = null;
        for (Element e = element; namespace == null && e != null; e = e.getOwner()) {
            namespace = e instanceof Namespace ? (Namespace) e : null;
        }
        if (namespace == null && element.getOwner() instanceof Namespace) {
            namespace = (Namespace) element.getOwner();
        }
        for (Namespace n = namespace; n != null; n = n.getNamespace()) {
            for (Constraint rule : n.getOwnedRules()) {
                if (!constraints.contains(rule)) {
                    constraints.add(rule);
                }
            }
        }
        if (element.getOwner() instanceof Namespace) {
            for (Constraint rule : ((Namespace) element.getOwner()).getOwnedRules()) {
                if (!constraints.contains(rule)) {
                    constraints.add(rule);
                }
            }
        }
        return constraints;
    }

    /**
     * True for a constraint the constraint tab lists: not a guard of an interaction operand, not
     * a time or duration constraint, and not a pre-, post- or body condition of an operation.
     */
    public static boolean isListed(Constraint constraint) {
        if (constraint instanceof InteractionConstraint || constraint instanceof TimeConstraint
                || constraint instanceof DurationConstraint) {
            return false;
        }
        if (constraint.getOwner() instanceof Operation) {
            Operation operation = (Operation) constraint.getOwner();
            return !operation.getPreconditions().contains(constraint)
                    && !operation.getPostconditions().contains(constraint)
                    && operation.getBodyCondition() != constraint;
        }
        return true;
    }
}
