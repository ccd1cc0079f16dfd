/*
 * Shows a single name editor for a named element and titles the tab with the shared base-tab
 * label.
 */
package app.ui.property;

import app.ComponentHolder;

import org.eclipse.uml2.uml.UMLPackage;

public class NameOnlyTab extends StereotypePropertyPanel {

    private static final long serialVersionUID = -1309766498761333634L;

    @Override
    protected void initDetails() {
        // Name
        ComponentHolder se = createEditor(UMLPackage.Literals.NAMED_ELEMENT__NAME);
        String labelKey = "projectview.item.name.label";
        // Here the label key is resolved through getResourceString before it is passed to addRow.
        addRow(formPanel, formConstraints, getResourceString(labelKey), se.getComponent());
    }

    public String getTabName() {
        return getResourceString("projectview.tab.base.label");
    }
}
