/*
 * Builds a form with one row each for a classifier's namespace, name, visibility, abstract flag
 * and final-specialization flag, in that order, and then finishes the layout. The visibility row
 * appears only while isVisibilityEnabled returns true, and subclasses can override that method to
 * drop the row.
 */
package app.ui.property;

import app.ComponentHolder;

import org.eclipse.uml2.uml.UMLPackage;

public class NamedElementTab2 extends StereotypePropertyPanel {
    private static final long serialVersionUID = -2878627996438782538L;

    @Override
    protected void initDetails() {
        // Namespace
        ComponentHolder se = createEditor(UMLPackage.Literals.NAMED_ELEMENT__NAMESPACE);
        String labelKey = "projectview.item.namespace.label";
        addRow(formPanel, formConstraints, labelKey, se.getComponent());

        // Name
        se = createEditor(UMLPackage.Literals.NAMED_ELEMENT__NAME);
        labelKey = "projectview.item.name.label";
        addRow(formPanel, formConstraints, labelKey, se.getComponent());

        // Visibility
        if (isVisibilityEnabled()) {
            se = createEditor(UMLPackage.Literals.NAMED_ELEMENT__VISIBILITY);
            labelKey = "projectview.item.visibility.label";
            addRow(formPanel, formConstraints, labelKey, se.getComponent());
        }

        // Abstraction
        se = createEditor(UMLPackage.Literals.CLASSIFIER__IS_ABSTRACT);
        labelKey = "projectview.item.abstract.label";
        addRow(formPanel, formConstraints, labelKey, se.getComponent());

        // isFinalSpecialization
        se = createEditor(UMLPackage.Literals.CLASSIFIER__IS_FINAL_SPECIALIZATION);
        labelKey = "projectview.item.final.label";
        addRow(formPanel, formConstraints, labelKey, se.getComponent());

        // Runs after the last row has been added.
        finishLayout();
    }

    /**
     * If this method returns <code>true</code>, Visibility is displayed.<br>
     * By default, returns <code>true</code>.
     * 
     * @return <code>true</code> if Visibility is displayed
     */
    protected boolean isVisibilityEnabled() {
        // Subclasses return false to leave out the visibility row.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    public String getTabName() {
        return getResourceString("projectview.tab.base.label");
    }
}
