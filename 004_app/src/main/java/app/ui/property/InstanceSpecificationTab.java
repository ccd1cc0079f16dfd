/*
 * The base tab for an instance specification, with two rows: its name, and its classifier, which
 * appears under the association label. Both editors come from createComponentHolder, keyed by the
 * UML feature. completeLayout closes the form after the last row.
 */
package app.ui.property;

import app.ComponentHolder;

import org.eclipse.uml2.uml.UMLPackage;

public class InstanceSpecificationTab extends StereotypePropertyPanel {

	private static final long serialVersionUID = -9017618318004189570L;

	@Override
	protected void initDetails() {
		ComponentHolder componentHolder = createComponentHolder(UMLPackage.Literals.NAMED_ELEMENT__NAME);
		addItem(itemPanel, itemLayout, getMessage("projectview.item.name.label"), componentHolder.getComponent());
		componentHolder = createComponentHolder(UMLPackage.Literals.INSTANCE_SPECIFICATION__CLASSIFIER);
		addItem(itemPanel, itemLayout, getMessage("projectview.tab.association.label"), componentHolder.getComponent());
		completeLayout();
	}

	public String getTabName() {
		return getMessage("projectview.tab.base.label");
	}

}
