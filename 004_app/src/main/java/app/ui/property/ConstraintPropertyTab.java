/*
 * Tabbed view for constraint elements with name, stereotype, constraint and tagged-value tabs,
 * whose constructor order fixes the indexes used by selectTabFor.
 */
package app.ui.property;

import java.util.EventObject;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Constraint;

public class ConstraintPropertyTab extends ModelElementResolver {

    private static final long serialVersionUID = 840597826039779442L;

    public ConstraintPropertyTab() {
        addTab(new ConstraintNamePanel());
        addTab(new StereotypeTab());
        addTab(new ConstraintPanel());
        addTab(new TaggedValuePanel());
    }

    @Override
    public void selectTabFor(EObject target, EventObject event) {
        // Indexes follow the constructor order: 0 name, 1 stereotypes, 2 constraints, 3 tagged
        // values. A base-element hit wins over a Constraint target, and any other target falls
        // back to the name tab.
        if (hasBaseElement(target, event)) {
            setSelectedIndex(1);
        } else if (target instanceof Constraint) {
            setSelectedIndex(2);
        } else {
            setSelectedIndex(0);
        }
    }

}
