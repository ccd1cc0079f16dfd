package app;

import org.eclipse.uml2.uml.Lifeline;

/**
 * A selection that stands for a lifeline.
 */
public class LifelineSelection implements SelectionItem {

    private final Lifeline model;

    public LifelineSelection(Lifeline model) {
        this.model = model;
    }

    @Override
    public Lifeline getModel() {
        return model;
    }
}
