package app;

import org.eclipse.uml2.uml.ObjectNode;

/**
 * A selection that stands for an object node.
 */
public class ObjectNodeSelection implements SelectionItem {

    private final ObjectNode model;

    public ObjectNodeSelection(ObjectNode model) {
        this.model = model;
    }

    @Override
    public ObjectNode getModel() {
        return model;
    }
}
