package app;

import org.eclipse.uml2.uml.Port;

/**
 * A selection that stands for a port.
 */
public class PortSelection implements SelectionItem {

    private final Port model;

    public PortSelection(Port model) {
        this.model = model;
    }

    @Override
    public Port getModel() {
        return model;
    }
}
