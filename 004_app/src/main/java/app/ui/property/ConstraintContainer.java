/*
 * Builds the tabs for a constraint: properties, stereotype, constraint, tagged values and, when
 * the flag allows, a hyperlink tab.
 */
package app.ui.property;

import net.dalvavo.jomt.jutil.FeatureFlags;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.Stereotype;

public class ConstraintContainer extends ModelElementResolver {
	private static final long serialVersionUID = 4851361598130610682L;

	public ConstraintContainer() {
		addTab(createPropertyPanel());
		addTab(new StereotypeTab());
		addTab(new ConstraintPanel());
		addTab(new TaggedValuePanel());
		if (FeatureFlags.isHyperlinkEnabled()) {
			addTab(new HyperlinkPanel());
		}
	}

	protected PropertyPanel createPropertyPanel() {
		return new PropertyPanel();
	}

	/**
	 * Indices follow the constructor order: 1 is the stereotype tab and 2 the constraint tab.
	 * Stereotype is tested first, and other objects leave the tab unchanged.
	 */
	public void selectTabFor(EObject base) {
		if(base instanceof Stereotype) {
			setSelectedIndex(1);
		} else if(base instanceof Constraint) {
			setSelectedIndex(2);
		}
	}
	
}
