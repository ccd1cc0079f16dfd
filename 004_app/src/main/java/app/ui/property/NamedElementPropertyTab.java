/*
 * Tabbed view with name, stereotype and tagged-value tabs. selectTabFor switches to the stereotype
 * tab at index 1 only when a base element is found, and otherwise leaves the selection as it is.
 */
package app.ui.property;

import java.util.EventObject;

import org.eclipse.emf.ecore.EObject;

public class NamedElementPropertyTab extends ModelElementResolver {

    private static final long serialVersionUID = -1054731534469687306L;

    public NamedElementPropertyTab() {
        addTab(new NamedElementNamePanel());
        addTab(new StereotypeTab());
        addTab(new TaggedValuePanel());
    }

    @Override
    public void selectTabFor(EObject target, EventObject event) {
        if (hasBaseElement(target, event)) {
            setSelectedIndex(1);
        }
    }
}
