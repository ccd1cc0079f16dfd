package net.dalvavo.jomt.jutil;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Parameter;
import org.eclipse.uml2.uml.ParameterDirectionKind;
import org.eclipse.uml2.uml.Type;

/**
 * The types new parameters are given.
 */
public final class TypeUtils {

    private TypeUtils() {
    }

    /**
     * The type of the operation's last parameter that is not its return parameter, so a new
     * parameter continues the list with the same type; null when there is none.
     */
    public static Type defaultParameterType(Operation op) {
        if (op == null) {
            return null;
        }
        for (int i = op.getOwnedParameters().size() - 1; i >= 0; i--) {
            Parameter p = op.getOwnedParameters().get(i);
            if (p.getDirection() != ParameterDirectionKind.RETURN_LITERAL) {
                return p.getType();
            }
        }
        return null;
    }

    /** The type taken from the owner of an operation: the owning classifier itself. */
    public static Classifier resolveOwnerType(Classifier target) {
        return target;
    }
}
