/*
 * Shows an association in tabs: its own name, stereotype and constraint tabs, then, for each of
 * its two member ends, a property, stereotype and constraint tab, and finally tagged values. A
 * selected end is resolved to its association, so one panel covers both ends. The two end slots
 * are crossed over: slot 0 shows member end 1 and slot 1 shows member end 0. The numeric tab
 * indices in getSelectedElement and selectIndexFor depend on this order.
 */
package app.ui.property;

import java.util.EventObject;
import java.util.List;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.util.UMLUtil;

/**
 * An implementation for {@link Association}'s property panel.
 */
public class AssociationPanel extends ModelElementResolver {
	private static final long serialVersionUID = 7164440710157401405L;
	protected NamePropertyPanel nameView = null;
	protected StereotypeTab stereotypeView;
	protected TaggedValuePanel taggedValueView;
	protected ConstraintPanel constraintView;
	/**
	 * Arrays of length 2, indexed by slot rather than by member-end position.
	 */
	protected PropertyEndPanel[] endViews
		= new PropertyEndPanel[2];
	protected ConnectorConstraintPanel[] endConstraintViews
		= new ConnectorConstraintPanel[2];
	protected StereotypeTab[] endStereotypeViews
		= new StereotypeTab[2];
	
	/**
	 * The add order fixes the tab indices: 0 name, 1 stereotype, 2 constraint, 3 to 5 the end,
	 * stereotype and constraint tabs of slot 0, 6 to 8 the same for slot 1, and 9 tagged values.
	 * Changing the order means changing the numbers in getSelectedElement and selectIndexFor.
	 */
	public AssociationPanel() {
		nameView = new NamePropertyPanel();
		addTab(nameView);
		stereotypeView = new StereotypeTab();
		addTab(stereotypeView);
		constraintView = new ConstraintPanel();
		addTab(constraintView);
		for (int i = 0; i < 2; i++) {
			endViews[i] = createEndView();
			endViews[i].setEndIndex(i);
			addTab(endViews[i]);
			endStereotypeViews[i] = new StereotypeTab();
			endStereotypeViews[i].setRoleIndex(i);
			addTab(endStereotypeViews[i]);
			endConstraintViews[i] = new ConnectorConstraintPanel();
			endConstraintViews[i].setRoleIndex(i);
			addTab(endConstraintViews[i]);
		}
		taggedValueView = new TaggedValuePanel();
		addTab(taggedValueView);
	}
	
	/**
	 * Subclasses can supply a different end panel here.
	 */
	protected PropertyEndPanel createEndView() {
		return new PropertyEndPanel();
	}
	
	@Override
	protected EObject resolveElement(EObject base, EventObject e) {
		EObject element = super.resolveElement(base, e);
		// A selected association end is shown through its owning association.
		if(element instanceof Property) {
			return ((Property)element).getAssociation();
		}
		return element;
	}
	@Override
	protected void updateViews() {
		nameView.setTarget(target);
		stereotypeView.setTarget(target);
		taggedValueView.setTarget(target);
		constraintView.setTarget(target);
		// Expects two member ends. Slot 0 gets member end 1 and slot 1 gets member end 0.
		EList<Property> memberEnds
			= ((Association)target).getMemberEnds();
		endViews[0].setTarget(memberEnds.get(1));
		endViews[1].setTarget(memberEnds.get(0));
		endConstraintViews[0].setTarget(
				memberEnds.get(1));
		endConstraintViews[1].setTarget(
				memberEnds.get(0));
		endStereotypeViews[0].setTarget(
				memberEnds.get(1));
		endStereotypeViews[1].setTarget(
				memberEnds.get(0));		
	}
	
	@Override
	public EObject getSelectedElement() {
		EList<Property> ends = ((Association)target).getMemberEnds();
		// Tabs 4 and 7 are the stereotype tabs of slots 0 and 1, whose targets are member ends 1
		// and 0. Those ends count as selected there; every other tab selects the association
		// itself.
		int idx = getSelectedIndex();
		if(idx == 4) {
			return ends.get(1);
		}
		if(idx == 7) {
			return ends.get(0);
		}
		return target;
	}
	@Override
	public void selectIndexFor(EObject base, EventObject e) {
		// For a stereotype application, the code opens the stereotype tab of the element it is
		// applied to: 4 for member end 1, 7 for member end 0, otherwise 1 for the association.
		if (hasBaseElement(base, e)) {
			Association assoc = (Association)this.target;
			Element element = UMLUtil.getBaseElement(base);
			if(element == assoc.getMemberEnds().get(1)) {
				setSelectedIndex(4);
			} else if(element == assoc.getMemberEnds().get(0)) {
				setSelectedIndex(7);
			} else {
				setSelectedIndex(1);
			}
		} else if(base instanceof Association) {
			setSelectedIndex(0);
		} else if(base instanceof Constraint) {
			Association assoc = (Association)this.target;
			List<Element> constrained = ((Constraint)base).getConstrainedElements();
			if(constrained == null || constrained.size() <= 0) {
				return;
			}
			if(constrained.get(0) == assoc.getMemberEnds().get(1)) {
				setSelectedIndex(5);
			} else if(constrained.get(0) == assoc.getMemberEnds().get(0)) {
				setSelectedIndex(8);
			} else {
				setSelectedIndex(2);
			}
		} else if(base instanceof Property) {
			Association assoc = ((Property)base).getAssociation();
			if(assoc.getMemberEnds().indexOf(base) == 1) {
				setSelectedIndex(3);
			} else if(assoc.getMemberEnds().indexOf(base) == 0) {
				setSelectedIndex(6);
			}
		}
	}
}
