package common;

import app.ui.property.ModelElementResolver;
import app.ui.property.SimpleNameTab;
import app.ui.property.StereotypeTab;

/**
 * The property tabs of a fork node: its name and its stereotypes.
 */
public class ForkNodePropertyTab extends ModelElementResolver {

    private static final long serialVersionUID = 1L;

    public ForkNodePropertyTab() {
        addTab(new SimpleNameTab());
        addTab(new StereotypeTab());
    }
}
