/*
 * Edits a connector's name and type, and offers two buttons. One opens a property view on the
 * connector's type; the other runs the named action that creates a new type. initDetails builds
 * the form and then calls updateButtonStates, which enables at most one of the two buttons.
 * refresh calls updateButtonStates again, so the buttons follow model changes.
 */
package app.ui.property;

import app.ComponentHolder;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

import app.menu.handlers.ElementUtil;
import net.dalvavo.golf.control.DalvavoAction;
import net.dalvavo.golf.control.Command2;
import net.dalvavo.jomt.jcontrol.OpenNewPropertyViewCommand;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.ConnectorEnd;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.UMLPackage;

public class ConnectorTab extends StereotypePropertyPanel {
    private static final long serialVersionUID = -7108370768839786627L;
    /**
     * button for open New Property View
     */
    private JButton propertyButton;
    /**
     * button for Create "New Type" action
     */
    private JButton newTypeButton;

    @Override
    protected void initDetails() {
        // Name
        ComponentHolder se = createEditor(UMLPackage.Literals.NAMED_ELEMENT__NAME);
        String labelKey = "projectview.item.name.label";
        addRow(formPanel, formConstraints, labelKey, se.getComponent());

        // Connector Type
        se = createEditor(UMLPackage.Literals.CONNECTOR__TYPE);
        labelKey = "projectview.item.connector_type.label";
        addRow(formPanel, formConstraints, labelKey, se.getComponent());

        propertyButton = new JButton(getResourceString("projectview.button.property.label"));
        propertyButton.setToolTipText(getResourceString("projectview.button.new_type_property_.tooltip"));
        // The listener opens a property view on the connector's type rather than on the connector.
        propertyButton.addActionListener(createNewPropertyListener());
        registerButton(propertyButton);

        newTypeButton = new JButton(getResourceString("projectview.button.new.label"));
        newTypeButton.setToolTipText(getResourceString("projectview.button.create_new_type.tooltip"));
        // The new type is created by a named action, not by code in this tab.
        newTypeButton.addActionListener(new DalvavoAction("CreateNewTypeForConnector"));
        registerButton(newTypeButton);

        JPanel buttonPenel = new JPanel(new GridLayout(1, 0));
        buttonPenel.add(propertyButton);
        buttonPenel.add(newTypeButton);

        addRow(formPanel, formConstraints, "", buttonPenel);

        finishLayout();

        // This runs only after both buttons exist; before that, updateButtonStates returns without
        // doing anything.
        updateButtonStates();
    }

    private ActionListener createNewPropertyListener() {
        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The model is read when the button is clicked, so the command uses the connector
                // shown at that moment, not the one shown when initDetails ran.
                final Connector connector = (Connector) getModel();
                Command2 command = new OpenNewPropertyViewCommand() {
                    @Override
                    protected EObject findEditedObject() {
                        // return Connector type. Connector type is Association
                        return connector.getType();
                    }
                };
                command.execute();
            }
        };
    }

    private void updateButtonStates() {
        // Guards any call made before initDetails has created both buttons.
        if (newTypeButton == null || propertyButton == null) {
            return;
        }
        Connector connector = (Connector) getModel();
        // With a type set, only the property button is usable, because a new type would replace an
        // existing one.
        if (connector.getType() != null) {
            propertyButton.setEnabled(true);
            newTypeButton.setEnabled(false);
        } else {
            propertyButton.setEnabled(false);

            EList ends = connector.getEnds();
            // With fewer than two ends, the missing end's type counts as null, and that keeps the
            // new-type button disabled.
            Type type1 = (ends.size() > 0) ? ((ConnectorEnd) ends.get(0))
					.getRole().getType() : null;
            Type type2 = (ends.size() > 1) ? ((ConnectorEnd) ends.get(1))
					.getRole().getType() : null;
            // The new-type button is enabled only if both role types exist and at least one of
            // them is not read-only. For example, ends typed A (read-only) and B (editable) enable
            // it, while two read-only types, or one untyped end, leave it disabled.
            if (!((type1 != null && type2 != null) && (!net.dalvavo.emf.common.ecore.EcoreIds.isReadOnly(type1) || !net.dalvavo.emf.common.ecore.EcoreIds.isReadOnly(type2)))) {
                newTypeButton.setEnabled(false);
            } else {
                newTypeButton.setEnabled(true);
            }
        }
    }

    @Override
    protected void refresh() {
        super.refresh();
        // Runs after the superclass refresh, so the button states reflect the model that refresh
        // has just loaded.
        updateButtonStates();
    }

    /**
     * {@inheritDoc}
     */
    public String getTabName() {
        return getResourceString("projectview.tab.base.label");
    }
}
