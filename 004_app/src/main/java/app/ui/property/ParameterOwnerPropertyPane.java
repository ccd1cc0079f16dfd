/*
 * A property view for an operation: base, parameter, stereotype, precondition, postcondition, body
 * condition, constraint and tagged value tabs. resolveSelection redirects a selected parameter to
 * its owning operation. updateSelectedTab jumps to a tab according to the kind of object, using
 * indices that follow the order in which the constructor adds the tabs.
 */
package app.ui.property;

import java.util.EventObject;

import net.dalvavo.jomt.jutil.FeatureFlags;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.Parameter;
import org.eclipse.uml2.uml.Stereotype;

public class ParameterOwnerPropertyPane extends ModelElementResolver {

	private static final long serialVersionUID = 8529281137093659780L;

	public ParameterOwnerPropertyPane() {
		addTab(createBaseTab());
		addTab(new ParameterTab());
		addTab(new StereotypeTab());
		addTab(new PreconditionPanel());
		addTab(new PostconditionPanel());
		addTab(new BodyConditionPanel());
		addTab(new ConstraintPanel());
		addTab(new TaggedValuePanel());
		if (FeatureFlags.isHyperlinkSupported()) {
			addTab(new HyperlinkPanel());
		}
	}

	/**
	 * Overridable, so a subclass can supply a different base tab at index 0.
	 */
	protected OperationPanel createBaseTab() {
		return new OperationPanel();
	}

	@Override
	protected EObject resolveSelection(EObject baseElement, EventObject event) {
		EObject object = super.resolveSelection(baseElement, event);
		// a selected parameter is shown through its owning operation
		if (object instanceof Parameter) {
			// UML2's getOperation returns null for a parameter that no operation owns, and that
			// null is what is returned here.
			return ((Parameter) object).getOperation();
		}

		return object;
	}

	public void updateSelectedTab(EObject object) {

		if (object instanceof Stereotype) {
			setSelectedIndex(2);
		}
		else if (object instanceof Parameter) {
			// A parameter with no owning operation leaves the selected tab unchanged.
			if (((Parameter) object).getOperation() != null) {
				setSelectedIndex(1);
			}
		}
		else if (object instanceof Constraint) {
			// Index 3 is PreconditionPanel, the first of the condition tabs. Objects of any other
			// kind leave the selection as it is.
			setSelectedIndex(3);
		}
	}
}
