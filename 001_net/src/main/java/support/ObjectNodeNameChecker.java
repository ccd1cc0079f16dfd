package support;

import org.eclipse.uml2.uml.ObjectNode;
import org.eclipse.uml2.uml.Type;

/**
 * Tells whether the text typed into an object node's label changes it. The label is the node's
 * name, followed by " : " and the name of its type when it has one.
 */
public final class ObjectNodeNameChecker {

    private ObjectNodeNameChecker() {
    }

    public static boolean isNameChanged(String text, ObjectNode node) {
        Type type = node.getType();
        return NameLabels.differs(text, NameLabels.label(node.getName(), type == null ? null : type.getName()));
    }
}
