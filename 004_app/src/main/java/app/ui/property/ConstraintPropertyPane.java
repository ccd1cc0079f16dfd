/*
 * A tabbed property view for a constraint, with tabs for its name, stereotypes, constraints and
 * tagged values. On each change it picks a tab according to what changed, and falls back to the
 * first tab.
 */
package app.ui.property;

import java.util.EventObject;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Constraint;

public class ConstraintPropertyPane extends ModelElementResolver {

	private static final long serialVersionUID = 5177724027554826271L;

	public ConstraintPropertyPane() {
		addTab(new ConstraintNameTab());
		addTab(new StereotypeTab());
		addTab(new ConstraintPanel());
		addTab(new TaggedValuePanel());
	}

	@Override
	public void onChange(EObject baseElement, EventObject event) {
		if (hasBaseElement(baseElement, event)) {
			setSelectedIndex(1);
		}
		else if (baseElement instanceof Constraint) {
			// Index 2 is ConstraintPanel, the third tab added.
			setSelectedIndex(2);
		}
		else {
			// Any other change returns to the name tab, unlike the panes that leave the selection
			// as it is.
			setSelectedIndex(0);
		}
	}
}
