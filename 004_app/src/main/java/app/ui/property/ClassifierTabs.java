/*
 * Tab container for classifiers that adds four tabs in order: property item, stereotype,
 * constraint and tagged value.
 */
package app.ui.property;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.Stereotype;

public class ClassifierTabs extends ModelElementResolver {

    private static final long serialVersionUID = 5526894390486021291L;
    
    public ClassifierTabs() {
        addPropertyTab(new PropertyItemTab());
        addPropertyTab(new StereotypeTab());
        addPropertyTab(new ConstraintPanel());
        addPropertyTab(new TaggedValuePanel());
    }

    /**
     * Indices 1 and 2 follow the add order in the constructor; any other element leaves the
     * current tab selected.
     */
    public void selectTabFor(EObject modelElement) {
        if (modelElement instanceof Stereotype) {
            setSelectedIndex(1);
        } else if (modelElement instanceof Constraint) {
            setSelectedIndex(2);
        }
    }
}
