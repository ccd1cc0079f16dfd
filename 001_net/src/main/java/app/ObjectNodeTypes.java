package app;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.ObjectNode;

/**
 * Sets the types of object nodes.
 */
public final class ObjectNodeTypes {

    private ObjectNodeTypes() {
    }

    /** Gives the node the classifier as its type; null takes its type away. */
    public static void setType(ObjectNode node, Classifier type) {
        node.setType(type);
    }
}
