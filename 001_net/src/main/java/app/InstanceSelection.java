package app;

import org.eclipse.uml2.uml.InstanceSpecification;

/**
 * A selection that stands for an instance specification.
 */
public class InstanceSelection implements SelectionItem {

    private final InstanceSpecification model;

    public InstanceSelection(InstanceSpecification model) {
        this.model = model;
    }

    @Override
    public InstanceSpecification getModel() {
        return model;
    }
}
