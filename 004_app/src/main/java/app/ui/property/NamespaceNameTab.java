/*
 * A base tab with two rows: the element's owning namespace, then its name. Each editor is built
 * from the matching UML feature, and completeLayout closes the form after both rows.
 */
package app.ui.property;

import app.ComponentHolder;

import org.eclipse.uml2.uml.UMLPackage;

public class NamespaceNameTab extends StereotypePropertyPanel {

	private static final long serialVersionUID = 7597718309427072060L;

	@Override
	protected void initDetails() {
		ComponentHolder componentHolder = createComponentHolder(UMLPackage.Literals.NAMED_ELEMENT__NAMESPACE);
		addItem(itemPanel, itemLayout, getMessage("projectview.item.namespace.label"), componentHolder.getComponent());

		componentHolder = createComponentHolder(UMLPackage.Literals.NAMED_ELEMENT__NAME);
		addItem(itemPanel, itemLayout, getMessage("projectview.item.name.label"), componentHolder.getComponent());

		completeLayout();
	}

	public String getTabName() {
		return getMessage("projectview.tab.base.label");
	}
}
