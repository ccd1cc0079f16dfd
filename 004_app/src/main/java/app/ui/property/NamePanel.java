/*
 * Fills the base tab with the edited element's name editor, labelled above it, followed by the row
 * from createOptionalRow, stacked in a one-column grid.
 */
package app.ui.property;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.eclipse.uml2.uml.UMLPackage;

/**
 * Base tab showing the name of the edited element.
 */
public class NamePanel extends StereotypePropertyPanel {

    private static final long serialVersionUID = 8941579839697796459L;

    @Override
    protected void initDetails() {
        JPanel propertiesPanel = new JPanel(new GridLayout(0, 1));
        propertiesPanel.add(createNameRow());
        propertiesPanel.add(createOptionalRow());
        add(propertiesPanel);
    }

	public String getTabName() {
		return localize("projectview.tab.base.label");
	}

	/**
	 * The label sits at the top of the row and the editor takes the remaining centre space.
	 */
	private Component createNameRow() {
        JPanel nameRow = new JPanel(new BorderLayout());
        JLabel nameLabel = new JLabel(localize("projectview.item.name.label"));
        nameRow.add("North", nameLabel);
        nameRow.add("Center", createEditor(UMLPackage.Literals.NAMED_ELEMENT__NAME).getComponent());
        return nameRow;
    }

}
