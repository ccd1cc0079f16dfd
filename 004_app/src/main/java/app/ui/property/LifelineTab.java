/*
 * The base tab for a lifeline. Its name and type rows edit the element the lifeline represents,
 * not the lifeline itself. Property opens a property view on that element's type, and New runs the
 * command that creates a base class. updateButtons enables one of the two buttons depending on
 * whether that type is set. isRelatedTo treats changes to the represented element as changes to
 * the lifeline.
 */
package app.ui.property;

import app.ComponentHolder;

import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

import net.dalvavo.golf.control.Command2;
import net.dalvavo.golf.control.CommandAction;
import net.dalvavo.jomt.jcontrol.OpenNewPropertyViewCommand;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.ConnectableElement;
import org.eclipse.uml2.uml.Lifeline;
import org.eclipse.uml2.uml.UMLPackage;

public class LifelineTab extends StereotypePropertyPanel {

	private static final long serialVersionUID = -5743406691408410512L;

	@Override
	protected void initDetails() {
		// This is read once, when the form is built; both editors below stay bound to this
		// represented element.
		ConnectableElement connectableElement = ((Lifeline) element).getRepresents();
		ComponentHolder componentHolder =
				createComponentHolderFor(connectableElement, UMLPackage.Literals.NAMED_ELEMENT__NAME);
		addItem(itemPanel, itemLayout, "projectview.item.name.label", componentHolder.getComponent());

		componentHolder = createComponentHolderFor(connectableElement, UMLPackage.Literals.TYPED_ELEMENT__TYPE);
		addItem(itemPanel, itemLayout, "projectview.item.base_lifeline.label", componentHolder.getComponent());

		propertyButton = new JButton(getMessage("projectview.button.property.label"));
		propertyButton.setToolTipText(getMessage("projectview.button.property_base_lifeline.tooltip"));

		ActionListener action1 = createPropertyAction();
		propertyButton.addActionListener(action1);
		registerButton(propertyButton);

		newBaseClassButton = new JButton(getMessage("projectview.button.new.label"));
		newBaseClassButton.setToolTipText(getMessage("projectview.button.new_base_lifeline.tooltip"));

		ActionListener action2 = new CommandAction("OpenNewBaseClassFromPropView");
		newBaseClassButton.addActionListener(action2);
		registerButton(newBaseClassButton);

		// Places the two buttons in one row of equal-width cells.
		JPanel panel = new JPanel(new GridLayout(1, 0));
		panel.add(propertyButton);
		panel.add(newBaseClassButton);

		addItem(itemPanel, itemLayout, "", panel);

		completeLayout();

		updateButtons();
	}

	// changes of the represented element also concern the lifeline
	@Override
	protected boolean isRelatedTo(Object changed, Object base) {
		// changed must be a Lifeline here, or the cast throws ClassCastException.
		Lifeline lifeline = (Lifeline) changed;

		// This is an identity comparison: only the represented element object itself matches.
		// Anything else is left to the superclass rule.
		if (base == lifeline.getRepresents()) {
			return true;
		}

		return super.isRelatedTo(changed, base);
	}


	private ActionListener createPropertyAction() {

		return (e) -> {

			// The represented element is looked up at click time. Its type is read only when the
			// command asks for the object to edit.
			final ConnectableElement lifelineRepresents = ((Lifeline) getEditedObject()).getRepresents();

			Command2 command = new OpenNewPropertyViewCommand() {

				@Override
				protected EObject findEditedObject() {
					return lifelineRepresents.getType();
				}
			};
			command.execute();
		};
	}

	private void updateButtons() {

		// Does nothing until initDetails has created both buttons.
		if (newBaseClassButton == null || propertyButton == null) {
			return;
		}

		Lifeline lifeline = (Lifeline) getEditedObject();

		// Example: if the represented element is typed by a class, Property is enabled and New is
		// disabled; if it is untyped, the reverse.
		if (lifeline.getRepresents().getType() != null) {
			propertyButton.setEnabled(true);
			newBaseClassButton.setEnabled(false);

		}
		else {
			propertyButton.setEnabled(false);
			newBaseClassButton.setEnabled(true);
		}
	}

	@Override
	protected void refreshState() {
		super.refreshState();
		updateButtons();
	}

	public String getTabName() {
		return getMessage("projectview.tab.base.label");
	}

	/**
	 * These are declared after the methods and are null until initDetails assigns them.
	 */
	private JButton propertyButton;
	private JButton newBaseClassButton;
}
