/*
 * Base tab that binds the UML name and a state invariant feature of the edited element, each shown
 * as a row with a localized label.
 */
package app.ui.property;

import org.eclipse.uml2.uml.UMLPackage;

public class NameTab3 extends StereotypePropertyPanel {

    private static final long serialVersionUID = -2115280997790094618L;

    @Override
    protected void initDetails() {
        // Each bound feature supplies its own editor component, which goes in the field column
        // beside its label.
        var name = bindFeature(UMLPackage.Literals.NAMED_ELEMENT__NAME);
        addRow(labelColumn, fieldColumn,
                localize("projectview.item.name.label"), name.getComponent());
        var stateInvariant = bindFeature(StateFeatures.INVARIANT);
        addRow(labelColumn, fieldColumn,
            localize("projectview.item.state_invariant.label"),
            stateInvariant.getComponent());
    }

    @Override
    public String getTabName() {
        return localize("projectview.tab.base.label");
    }
}
