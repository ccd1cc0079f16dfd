/*
 * Lays out the rows for a UML property in a fixed order: name, type, aggregation, optional
 * visibility, initial value, multiplicity, ordered, unique, static, read-only, derived and ID.
 * Each row is a holder made for one feature and added to the shared layout, and finishLayout
 * closes it. The visibility row depends on isVisibilityShown, which subclasses can override.
 */
package app.ui.property;

import app.ComponentHolder;

import net.dalvavo.uml2.uml.provider.MultiplicityProvider;

import org.eclipse.uml2.uml.UMLPackage;

/**
 * A property's property panel.
 */
public class PropertyPanel extends StereotypePropertyPanel {
	private static final long serialVersionUID = -6316862594952930194L;

	@Override
	protected void initDetails() {
		ComponentHolder nameHolder = createHolder(UMLPackage.Literals.NAMED_ELEMENT__NAME);
		addRow(layout, constraints, 
				getMessage("projectview.item.name.label"), nameHolder.getComponent());

		// The type row is labelled as a type, where the end panel labels it as the end's model.
		ComponentHolder typeHolder = createHolder(UMLPackage.Literals.TYPED_ELEMENT__TYPE);
		addRow(layout, constraints, 
				getMessage("projectview.item.type.label"), typeHolder.getComponent());

		ComponentHolder aggregationHolder = createHolder(UMLPackage.Literals.PROPERTY__AGGREGATION);
		addRow(layout, constraints, 
				getMessage("projectview.item.aggregation.label"), aggregationHolder.getComponent());

		// Read while the layout is being built, so an override takes effect before any row exists.
		if(isVisibilityShown()) {
			ComponentHolder visibilityHolder = createHolder(UMLPackage.Literals.NAMED_ELEMENT__VISIBILITY);
			addRow(layout, constraints, 
					getMessage("projectview.item.visibility.label"), visibilityHolder.getComponent());
		}

		ComponentHolder defaultValueHolder = createHolder(UMLPackage.Literals.PROPERTY__DEFAULT);
		addRow(layout, constraints, 
				getMessage("projectview.item.initial_value.label"), defaultValueHolder.getComponent());

		// Multiplicity is edited through a provider feature, not a UML feature literal.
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
	/**
	 * True here; subclasses return false to drop the visibility row.
	 */
	protected boolean isVisibilityShown() {
		return true;
	}
	public String getTabName() {
		return getMessage("projectview.tab.base.label");
	}
}
