/*
 * A parameters tab for a single parameter, with four rows: name, type, direction and multiplicity.
 * Three of the rows are keyed by UML feature literals. The multiplicity row is keyed by
 * MultiplicityProvider.MULTIPLICITY instead.
 */
package app.ui.property;

import app.ComponentHolder;

import net.dalvavo.uml2.uml.provider.MultiplicityProvider;

import org.eclipse.uml2.uml.UMLPackage;

public class ParameterDetailsTab extends StereotypePropertyPanel {

	private static final long serialVersionUID = 8951078208281930448L;

	@Override
	protected void initDetails() {
		ComponentHolder componentHolder = createComponentHolder(UMLPackage.Literals.NAMED_ELEMENT__NAME);
		addItem(itemPanel, itemLayout, getMessage("projectview.item.name.label"), componentHolder.getComponent());

		componentHolder = createComponentHolder(UMLPackage.Literals.TYPED_ELEMENT__TYPE);
		addItem(itemPanel, itemLayout, getMessage("projectview.item.type.label"), componentHolder.getComponent());

		// The direction row reuses the direction column header text as its label.
		componentHolder = createComponentHolder(UMLPackage.Literals.PARAMETER__DIRECTION);
		addItem(itemPanel, itemLayout, getMessage("projectview.table.header.direction_kind.label"),
				componentHolder.getComponent());

		componentHolder = createComponentHolder(MultiplicityProvider.MULTIPLICITY);
		addItem(itemPanel, itemLayout, getMessage("projectview.item.multiplicity.label"), componentHolder.getComponent());
	}

	public String getTabName() {
		return getMessage("projectview.tab.parameters.label");
	}

}
