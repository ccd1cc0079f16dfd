/*
 * A property tab with one row for the element's name, keyed by the UML name feature.
 * completeLayout follows that row, and the tab is titled with the base label.
 */
package app.ui.property;

import app.ComponentHolder;

import org.eclipse.uml2.uml.UMLPackage;

public class NameTab2 extends StereotypePropertyPanel {

	private static final long serialVersionUID = -7197879909566629679L;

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
