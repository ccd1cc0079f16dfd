/*
 * Base tab with a single name editor row in the inherited form layout, followed by the stereotype
 * rows added by addStereotypeItems.
 */
package app.ui.property;

import app.ComponentHolder;

import org.eclipse.uml2.uml.UMLPackage;

/**
 * Create panel that have name.
 * 
 */
public class NamePropertyView extends StereotypePropertyPanel {

	private static final long serialVersionUID = 5701286446364351321L;

	@Override
	protected void initDetails() {
		ComponentHolder holder = createEditor(UMLPackage.Literals.NAMED_ELEMENT__NAME);
		addItem(itemsPanel,
				itemsLayout,
				getResourceString("projectview.item.name.label"),
				holder.getComponent());

		addStereotypeItems();
	}
	
	public String getTabName() {
		return getResourceString("projectview.tab.base.label");
	}

}
