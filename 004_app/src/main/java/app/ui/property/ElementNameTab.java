/*
 * A property tab with a single row that edits the element's name through the UML name feature. The
 * form is closed with completeLayout after that row, and the tab uses the base label.
 */
package app.ui.property;

import app.ComponentHolder;

import org.eclipse.uml2.uml.UMLPackage;

public class ElementNameTab extends StereotypePropertyPanel {

	private static final long serialVersionUID = -7243802817968417122L;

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
