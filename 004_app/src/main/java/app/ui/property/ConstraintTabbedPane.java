/*
 * A tabbed property view for constraints. In the order added, the tabs are a constraint tab from
 * an overridable factory, stereotypes, the constraint editor and tagged values, followed by
 * hyperlinks only when the feature flag is on. onModelChanged chooses which tab to bring forward
 * from the kind of model object that changed.
 */
package app.ui.property;

import java.util.EventObject;

import net.dalvavo.jomt.jutil.FeatureFlags;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.DurationConstraint;
import org.eclipse.uml2.uml.TimeConstraint;

public class ConstraintTabbedPane extends ModelElementResolver {
    private static final long serialVersionUID = -7585073952211625388L;

    public ConstraintTabbedPane() {
        addPropertyTab(createConstraintTab());
        addPropertyTab(new StereotypeTab());
        addPropertyTab(new ConstraintPanel());
        addPropertyTab(new TaggedValuePanel());

        if (FeatureFlags.isEnabled()) {
            addPropertyTab(new HyperlinkPanel());
        }
    }

    @Override
    public void onModelChanged(EObject source, EventObject event) {
        if (hasBaseElement(source, event)) {
            // Index 1 is the stereotype tab and index 2 the constraint panel, in the order added
            // above.
            setSelectedIndex(1);
        } else if (source instanceof Constraint && !(source instanceof TimeConstraint) && !(source instanceof DurationConstraint)) {
            setSelectedIndex(2);
        } else {
            setSelectedIndex(0);
        }
    }

    /**
     * Subclasses can override this to supply the first tab.
     */
    protected MessagePropertyView createConstraintTab() {
        return new MessagePropertyView();
    }
}
