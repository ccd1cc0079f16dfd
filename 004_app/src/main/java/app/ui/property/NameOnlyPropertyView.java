/*
 * Builds a base tab with two stacked rows of equal height: a labelled name editor, then the
 * inherited stereotype panel.
 */
package app.ui.property;

import app.ComponentHolder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.eclipse.uml2.uml.UMLPackage;

/**
 * Base tab that shows the name of the element.
 * 
 */
public class NameOnlyPropertyView extends StereotypePropertyPanel {

    private static final long serialVersionUID = 7014552313721054044L;

    @Override
    protected void initDetails() {
        // GridLayout with zero rows and one column stacks any number of children in a single
        // column of equal-height cells.
        JPanel basePanel = new JPanel(new GridLayout(0, 1));

        // name
        basePanel.add(createNamePanel());

        basePanel.add(createStereotypePanel());

        add(basePanel);
    }

    private Component createNamePanel() {
        JPanel namePanel = new JPanel(new BorderLayout());
        // The label sits in the NORTH region, while the editor fills CENTER and takes the
        // remaining space.
        namePanel.add(
                BorderLayout.NORTH,
                new JLabel(getResourceString("projectview.item.name.label"))); //$NON-NLS-1$

        ComponentHolder holder = createEditor(
                UMLPackage.Literals.NAMED_ELEMENT__NAME);

        namePanel.add(BorderLayout.CENTER, holder.getComponent());

        return namePanel;

    }

    public String getTabName() {
        return getResourceString("projectview.tab.base.label"); //$NON-NLS-1$
    }
}
