/*
 * The base tab for a port: rows for name, visibility, isService, isBehavior, multiplicity and
 * type, followed by a row of Property and New buttons. Property opens a property view on the
 * port's type, and New runs the command that creates a base class. updateButtons enables one of
 * the two buttons based on the current type. acceptsComponent always accepts both buttons.
 */
package app.ui.property;

import app.ComponentHolder;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.dalvavo.golf.control.CommandAction;
import net.dalvavo.jomt.jcontrol.OpenNewPropertyViewCommand;
import net.dalvavo.uml2.uml.provider.MultiplicityProvider;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.UMLPackage;

public class PortTab extends StereotypePropertyPanel {

	private static final long serialVersionUID = 4371889067092633134L;

	@Override
	protected void initDetails() {
		ComponentHolder componentHolder = createComponentHolder(UMLPackage.Literals.NAMED_ELEMENT__NAME);
		addItem(itemPanel, itemLayout, "projectview.item.name.label", componentHolder.getComponent());

		componentHolder = createComponentHolder(UMLPackage.Literals.NAMED_ELEMENT__VISIBILITY);
		addItem(itemPanel, itemLayout, "projectview.item.visibility.label", componentHolder.getComponent());

		componentHolder = createComponentHolder(UMLPackage.Literals.PORT__IS_SERVICE);
		addItem(itemPanel, itemLayout, "projectview.item.isservice.label", componentHolder.getComponent());

		componentHolder = createComponentHolder(UMLPackage.Literals.PORT__IS_BEHAVIOR);
		addItem(itemPanel, itemLayout, "projectview.item.isbehavior.label", componentHolder.getComponent());

		componentHolder = createComponentHolder(MultiplicityProvider.MULTIPLICITY);
		addItem(itemPanel, itemLayout, "projectview.item.multiplicity.label", componentHolder.getComponent());

		componentHolder = createComponentHolder(UMLPackage.Literals.TYPED_ELEMENT__TYPE);
		addItem(itemPanel, itemLayout, "projectview.item.type.label", componentHolder.getComponent());


		// An empty label placed ahead of the button panel, so the button row has no caption.
		JLabel dmy = new JLabel();

		itemLayout.setConstraints(dmy, 1, false);
		itemPanel.add(dmy);

		Component panel = createButtonPanel();
		// The button panel is added directly to itemPanel with its own weighted constraints, not
		// through addItem.
		itemLayout.setWeightedConstraints(panel, 3, 10.0, true);


		itemPanel.add(panel);
		completeLayout();

		updateButtons();
	}

	/**
	 * Assigns the two button fields; they stay null until this runs inside initDetails.
	 */
	private Component createButtonPanel() {
		propertyButton = new JButton(getMessage("projectview.button.property.label"));
		propertyButton.setToolTipText(getMessage("projectview.button.property_base_class.tooltip"));

		ActionListener action1 = createPropertyAction();
		propertyButton.addActionListener(action1);

		registerButton(propertyButton);

		newBaseClassButton = new JButton(getMessage("projectview.button.new.label"));
		newBaseClassButton.setToolTipText(getMessage("projectview.button.new_base_class.tooltip"));

		ActionListener action2 = new CommandAction("OpenNewBaseClassFromPropView");
		newBaseClassButton.addActionListener(action2);
		registerButton(newBaseClassButton);

		JPanel panel = new JPanel(new GridLayout(1, 0));
		panel.add(propertyButton);
		panel.add(newBaseClassButton);

		return panel;
	}

	private ActionListener createPropertyAction() {
		return (e) -> {
			OpenNewPropertyViewCommand command = new OpenNewPropertyViewCommand() {
				@Override
				protected EObject findEditedObject() {
					// The type is read when the command asks for the object to edit, so it
					// reflects the port at that moment.
					return getPortType();
				}
			};
			command.execute();
		};
	}

	/**
	 * Returns null when element is not a Port, or when the port has no type.
	 */
	private Type getPortType() {
		Type type = null;

		if (element instanceof Port) {
			type = ((Port) element).getType();
		}
		return type;
	}

	private void updateButtons() {

		// Example: for a typed port, Property is enabled and New is disabled; for an untyped port
		// or a non-port element, the reverse.
		Type type = getPortType();

		// Each button is checked separately, and a button that has not been created yet is
		// skipped.
		if (propertyButton != null) {
			propertyButton.setEnabled(type != null);
		}

		if (newBaseClassButton != null) {
			newBaseClassButton.setEnabled(type == null);
		}
	}

	@Override
	public void refreshState() {

		super.refreshState();

		updateButtons();
	}

	@Override
	protected boolean acceptsComponent(boolean applied, Component target) {
		// Matched by identity against the two buttons, which are accepted whatever the value of
		// applied. Every other component follows the superclass rule.
		if (target == propertyButton || target == newBaseClassButton) {
			return true;
		}

		return super.acceptsComponent(applied, target);
	}

	public String getTabName() {
		return getMessage("projectview.tab.base.label");
	}

	private JButton propertyButton;
	private JButton newBaseClassButton;

}
