package common;

import java.util.EventObject;

import org.eclipse.emf.ecore.EObject;

import app.ui.property.ModelElementResolver;
import app.ui.property.NamePanel2;
import app.ui.property.StereotypeTab;
import app.ui.property.TaggedValuePanel;

/**
 * The property tabs of a final state: its name, its stereotypes and its tagged values. A change
 * of the stereotype's base element shows the stereotype tab.
 */
public class FinalStatePropertyTab extends ModelElementResolver {

    private static final long serialVersionUID = 1L;

    public FinalStatePropertyTab() {
        addTab(new NamePanel2());
        addTab(new StereotypeTab());
        addTab(new TaggedValuePanel());
    }

    @Override
    public void selectTabFor(final EObject target, final EventObject event) {
        if (hasBaseElement(target, event)) {
            setSelectedIndex(1);
        }
    }
}
