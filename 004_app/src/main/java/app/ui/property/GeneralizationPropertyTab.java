/*
 * Tabbed view for generalizations with definition, stereotype, constraint and tagged-value tabs,
 * whose constructor order fixes the indexes used by selectTabFor.
 */
package app.ui.property;

import java.util.EventObject;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Constraint;

public class GeneralizationPropertyTab extends ModelElementResolver {

    private static final long serialVersionUID = -6910950676067689498L;

    public GeneralizationPropertyTab() {
        addTab(new GeneralizationPanel());
        addTab(new StereotypeTab());
        addTab(new ConstraintPanel());
        addTab(new TaggedValuePanel());
    }

    @Override
    public void selectTabFor(EObject target, EventObject event) {
        // Indexes follow the constructor order: 1 is stereotypes and 2 is constraints. A
        // base-element hit wins over a Constraint target, and anything else returns to the
        // definition tab at 0.
        if (hasBaseElement(target, event)) {
            setSelectedIndex(1);
        } else if (target instanceof Constraint) {
            setSelectedIndex(2);
        } else {
            setSelectedIndex(0);
        }
    }
}
