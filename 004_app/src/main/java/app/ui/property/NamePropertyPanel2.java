/*
 * Property panel with one row, a localized name label beside an editor for the UML named-element
 * name feature, laid out by completeLayout; its tab title is the base-tab label.
 */
package app.ui.property;

import app.ComponentHolder;

import org.eclipse.uml2.uml.UMLPackage;

public class NamePropertyPanel2 extends StereotypePropertyPanel {

    private static final long serialVersionUID = -5206457667194782288L;

    @Override
    protected void initDetails() {
        ComponentHolder se = createFieldEditor(UMLPackage.Literals.NAMED_ELEMENT__NAME);
        addItem(itemPanel, itemLayout, localize("projectview.item.name.label"), se.getComponent());
        completeLayout();
    }

    @Override
    public String getTabName() {
        return localize("projectview.tab.base.label");
    }

}
