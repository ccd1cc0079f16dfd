/*
 * A base tab with a single row for the element's name. The tab is labelled with the base tab
 * message.
 */
package app.ui.property;

import app.ComponentHolder;

import org.eclipse.uml2.uml.UMLPackage;

/**
 * A name property panel
 */
public class NamePropertyPanel extends StereotypePropertyPanel {
	private static final long serialVersionUID = -5107827525971050018L;

	@Override
	protected void initDetails() {
		ComponentHolder nameHolder = createHolder(UMLPackage.Literals.NAMED_ELEMENT__NAME);
		addRow(layout, constraints, 
				getMessage("projectview.item.name.label"), nameHolder.getComponent());
		finishLayout();
	}
	
	public String getTabName() {
		return getMessage("projectview.tab.base.label");
	}
}
