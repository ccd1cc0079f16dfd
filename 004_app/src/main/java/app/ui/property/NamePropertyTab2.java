/*
 * Property tab with a single row, an editor for the named element's name, shown under the base tab
 * title.
 */
package app.ui.property;

import app.ComponentHolder;

import org.eclipse.uml2.uml.UMLPackage;

public class NamePropertyTab2 extends StereotypePropertyPanel{
    private static final long serialVersionUID = -3545038695236865240L;

    @Override
    protected void initDetails() {
        {
            // The label is resolved with getResourceString before addItem, whereas PropertyItemTab
            // passes the raw keys.
            ComponentHolder se = createEditor(
                    UMLPackage.Literals.NAMED_ELEMENT__NAME);
            addItem(itemPanel,
                    itemConstraints,
                    getResourceString("projectview.item.name.label"), se.getComponent());
        }
        
        finishLayout();
    }
    
    public String getTabName() {
        return getResourceString("projectview.tab.base.label");
    }
}
