/*
 * Lays out the rows for one association end in a fixed order: type, name, navigability,
 * aggregation, optional visibility, initial value, multiplicity, ordered, unique, static,
 * read-only, derived and ID. Each row is a holder made for one feature. endIndex changes only the
 * tab label. The type and visibility rows go through overridable methods, so subclasses can change
 * or drop them.
 */
package app.ui.property;

import app.ComponentHolder;

import net.dalvavo.uml2.uml.provider.NavigableProvider;
import net.dalvavo.uml2.uml.provider.MultiplicityProvider;

import org.eclipse.uml2.uml.UMLPackage;

/**
 * A property panel for an association end.
 */
public class PropertyEndPanel extends StereotypePropertyPanel {
	private static final long serialVersionUID = 3089767449053587785L;
	/**
	 * The slot this tab fills in AssociationPanel, 0 or 1.
	 */
	private int endIndex = 0;

	@Override
	protected void initDetails() {
		// Goes through a hook, so subclasses can relabel or drop the type row.
		addTypeRow();
		
		ComponentHolder nameHolder = createHolder(UMLPackage.Literals.NAMED_ELEMENT__NAME);
		addRow(layout, constraints, getMessage("projectview.item.name.label"), nameHolder.getComponent());

		// Navigability comes from a provider feature, not a UML feature literal.
		ComponentHolder navigationHolder = createHolder(NavigableProvider.NAVIGABLE);
		addRow(layout, constraints, getMessage("projectview.item.navigation.label"), navigationHolder.getComponent());

		ComponentHolder aggregationHolder = createHolder(UMLPackage.Literals.PROPERTY__AGGREGATION);
		addRow(layout, constraints, 
				getMessage("projectview.item.aggregation.label"), aggregationHolder.getComponent());

		// A subclass can return null from getVisibilityRow to leave the visibility row out.
		ComponentHolder visibilityHolder = getVisibilityRow();
		if(visibilityHolder != null) {
			addRow(layout, constraints, 
					getMessage("projectview.item.visibility.label"), visibilityHolder.getComponent());
		}

		ComponentHolder defaultValueHolder = createHolder(UMLPackage.Literals.PROPERTY__DEFAULT);
		addRow(layout, constraints, 
				getMessage("projectview.item.initial_value.label"), defaultValueHolder.getComponent());

		ComponentHolder multiplicityHolder = createHolder(MultiplicityProvider.MULTIPLICITY);
		addRow(layout, constraints, 
				getMessage("projectview.item.multiplicity.label"), multiplicityHolder.getComponent());

		ComponentHolder orderedHolder = createHolder(UMLPackage.Literals.MULTIPLICITY_ELEMENT__IS_ORDERED);
		// The ordered and unique rows take their labels from the holder's display name provider,
		// not from message keys.
		DisplayNameProvider dp = orderedHolder.getDisplayNameProvider();
		addRow(layout, constraints, 
				dp.getDisplayName(), orderedHolder.getComponent());

		ComponentHolder uniqueHolder = createHolder(UMLPackage.Literals.MULTIPLICITY_ELEMENT__IS_UNIQUE);
		DisplayNameProvider uniqueDp = uniqueHolder.getDisplayNameProvider();
		addRow(layout, constraints, 
				uniqueDp.getDisplayName(), uniqueHolder.getComponent());
		
		ComponentHolder staticHolder = createHolder(UMLPackage.Literals.FEATURE__IS_STATIC);
		addRow(layout, constraints, getMessage("projectview.item.static.label"), staticHolder.getComponent());
		
		ComponentHolder readOnlyHolder = createHolder(UMLPackage.Literals.STRUCTURAL_FEATURE__IS_READ_ONLY);
		addRow(layout, constraints, getMessage("projectview.item.read_only.label"), readOnlyHolder.getComponent());

		ComponentHolder derivedHolder = createHolder(UMLPackage.Literals.PROPERTY__IS_DERIVED);
		addRow(layout, constraints, getMessage("projectview.item.derived.label"), derivedHolder.getComponent());

		ComponentHolder idHolder = createHolder(UMLPackage.Literals.PROPERTY__IS_ID);
		addRow(layout, constraints, getMessage("projectview.item.id.label"), idHolder.getComponent());
		
		finishLayout();
	}
	protected void addTypeRow() {
		ComponentHolder typeHolder = createHolder(UMLPackage.Literals.TYPED_ELEMENT__TYPE);
		addRow(layout, constraints, 
				getMessage("projectview.item.end_model.label"), typeHolder.getComponent());
	}
	protected ComponentHolder getVisibilityRow() {
		return createHolder(UMLPackage.Literals.NAMED_ELEMENT__VISIBILITY);
	}
	/**
	 * Call this before the tab name is read; the default is 0.
	 */
	public void setEndIndex(int idx) {
		endIndex = idx;
	}

	/**
	 * Slot 0 is labelled role B and slot 1 role A. In AssociationPanel, slot 0 shows member end 1.
	 * Any other index gets the generic role label.
	 */
	public String getTabName() {
		if(endIndex == 0) {
			return getMessage("projectview.tab.role_b.label");
		}
		if(endIndex == 1) {
			return getMessage("projectview.tab.role_a.label");
		}
		return getMessage("projectview.tab.role.label");
	}
}
