/*
 * Base property tab that adds editors for namespace, name, visibility, abstract, final
 * specialization and active to the inherited item list, each taken from a feature holder, then
 * lays them out once.
 */
package app.ui.property;

import app.ComponentHolder;

import org.eclipse.uml2.uml.UMLPackage;

public class NamedElementTab extends StereotypePropertyPanel {
    private static final long serialVersionUID = -2878627996438782538L;

    @Override
    protected void initDetails() {
        // Items appear in the order they are added here.
        ComponentHolder namespace = getFeatureHolder(UMLPackage.Literals.NAMED_ELEMENT__NAMESPACE);
        addItem(itemPanel, itemLayout, "projectview.item.namespace.label",
                namespace.getComponent());

        ComponentHolder name = getFeatureHolder(UMLPackage.Literals.NAMED_ELEMENT__NAME);
        addItem(itemPanel, itemLayout, "projectview.item.name.label", name.getComponent());

        ComponentHolder visibility = getFeatureHolder(UMLPackage.Literals.NAMED_ELEMENT__VISIBILITY);
        addItem(itemPanel, itemLayout, "projectview.item.visibility.label", visibility
                .getComponent());

        ComponentHolder isAbstract = getFeatureHolder(UMLPackage.Literals.CLASSIFIER__IS_ABSTRACT);
        addItem(itemPanel, itemLayout, "projectview.item.abstract.label", isAbstract
                .getComponent());

        // The final editor is bound to the classifier's final-specialization feature.
        ComponentHolder isFinal = getFeatureHolder(UMLPackage.Literals.CLASSIFIER__IS_FINAL_SPECIALIZATION);
        addItem(itemPanel, itemLayout, "projectview.item.final.label", isFinal.getComponent());

        ComponentHolder isActive = getFeatureHolder(UMLPackage.Literals.CLASS__IS_ACTIVE);
        addItem(itemPanel, itemLayout, "projectview.item.active.label", isActive.getComponent());

        // Called after the last addItem, so the layout covers every item added above.
        layoutItems();
    }

    /**
     * Uses the same resource key as the DataFlowTab name.
     */
    public String getTabName() {
        return getString("projectview.tab.base.label");
    }
}
