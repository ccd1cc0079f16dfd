/*
 * Builds a base tab with two labelled rows, namespace first and name second. Each row uses the
 * editor that getPropertyEditor returns for that UML feature, and completeLayout runs after both
 * rows are added.
 */
package app.ui.property;

import app.ComponentHolder;

import org.eclipse.uml2.uml.UMLPackage;

public class NamedElementPropertyPanel extends StereotypePropertyPanel {

    private static final long serialVersionUID = -3627561884173894651L;

    @Override
    protected void initDetails() {
        final ComponentHolder namespaceHolder = getPropertyEditor(UMLPackage.Literals.NAMED_ELEMENT__NAMESPACE);
        addLabeledComponent(itemPanel, itemLayout,
                getResourceString("projectview.item.namespace.label"),
                namespaceHolder.getComponent());

        final ComponentHolder nameHolder = getPropertyEditor(UMLPackage.Literals.NAMED_ELEMENT__NAME);
        addLabeledComponent(itemPanel, itemLayout, getResourceString("projectview.item.name.label"),
                nameHolder.getComponent());
        completeLayout();
    }

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.base.label");
    }

}
