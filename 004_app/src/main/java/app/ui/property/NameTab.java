/*
 * A base property tab with a single row that edits the element's name, labelled by the looked-up
 * message text.
 */
package app.ui.property;

import app.ComponentHolder;

import org.eclipse.uml2.uml.UMLPackage;

/**
 * ModelElement property tab
 */
public class NameTab extends StereotypePropertyPanel {
	private static final long serialVersionUID = -5546605599343572718L;

	@Override
	protected void initDetails() {
		ComponentHolder name = createHolder(UMLPackage.Literals.NAMED_ELEMENT__NAME);
		addItem(itemPanel, itemConstraints, getMessage("projectview.item.name.label"), name.getComponent());

		// Called after the only row is added.
		completeItems();
	}

	public String getTabName() {
		return getMessage("projectview.tab.base.label");
	}
}
