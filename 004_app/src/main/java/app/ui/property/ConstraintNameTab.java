/*
 * A property tab with one editable row, the element's name, bound to the UML name feature.
 * completeLayout runs once, after that row is added, and the tab is titled with the base label.
 */
package app.ui.property;

import app.ComponentHolder;

import org.eclipse.uml2.uml.UMLPackage;

public class ConstraintNameTab extends StereotypePropertyPanel {

	private static final long serialVersionUID = 5405347091615070873L;

	@Override
	protected void initDetails() {
		ComponentHolder componentHolder = createComponentHolder(UMLPackage.Literals.NAMED_ELEMENT__NAME);
		addItem(itemPanel, itemLayout, getMessage("projectview.item.name.label"), componentHolder.getComponent());

		completeLayout();
	}

	public String getTabName() {
		return getMessage("projectview.tab.base.label");
	}

}
