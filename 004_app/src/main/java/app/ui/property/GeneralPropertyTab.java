/*
 * Builds the base property tab for a classifier. For each UML feature (namespace, name,
 * visibility, abstractness, final specialization), it creates a holder bound to that feature's
 * literal and adds the holder's component as a row under a message label key. completeItems is
 * called once after all rows are added.
 */
package app.ui.property;

import app.ComponentHolder;

import org.eclipse.uml2.uml.UMLPackage;

/**
 * ModelElement property tab
 */
public class GeneralPropertyTab extends StereotypePropertyPanel {
    private static final long serialVersionUID = 1898938917628559388L;

    @Override
    protected void initDetails() {

        // Namespace
        ComponentHolder namespaceHolder = createHolder(UMLPackage.Literals.NAMED_ELEMENT__NAMESPACE);
        // Row order follows call order, so rows appear as namespace, name, visibility, abstract,
        // final.
        addItem(itemPanel, itemConstraints, "projectview.item.namespace.label", namespaceHolder.getComponent());

        // Name
        ComponentHolder name = createHolder(UMLPackage.Literals.NAMED_ELEMENT__NAME);
        addItem(itemPanel, itemConstraints, "projectview.item.name.label", name.getComponent());

        // Visibility
        ComponentHolder holder = createHolder(UMLPackage.Literals.NAMED_ELEMENT__VISIBILITY);
        addItem(itemPanel, itemConstraints, "projectview.item.visibility.label", holder.getComponent());

        // Abstractness
        ComponentHolder abstractHolder = createHolder(UMLPackage.Literals.CLASSIFIER__IS_ABSTRACT);
        addItem(itemPanel, itemConstraints, "projectview.item.abstract.label", abstractHolder.getComponent());

        // Finalization
        ComponentHolder finalizationHolder = createHolder(UMLPackage.Literals.CLASSIFIER__IS_FINAL_SPECIALIZATION);
        addItem(itemPanel, itemConstraints, "projectview.item.final.label", finalizationHolder.getComponent());

        // Called only after the last addItem.
        completeItems();
    }

    public String getTabName() {
        return getMessage("projectview.tab.base.label");
    }
}
