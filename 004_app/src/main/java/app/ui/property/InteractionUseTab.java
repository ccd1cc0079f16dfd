/*
 * The base tab for an interaction use: editors for its name, argument and referred interaction,
 * plus two buttons. Property opens a property view on the first diagram that refers to the
 * referred interaction, and New runs a named command. updateButtons keeps exactly one button
 * enabled, depending on whether refersTo is set. It runs at the end of initDetails and again on
 * every refreshState.
 */
package app.ui.property;

import app.ComponentHolder;

import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JPanel;

import net.dalvavo.golf.control.CommandAction;
import net.dalvavo.jmodel.JmodelPackage;
import net.dalvavo.jomt.jcontrol.OpenNewPropertyViewCommand;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Interaction;
import org.eclipse.uml2.uml.InteractionUse;
import org.eclipse.uml2.uml.UMLPackage;

public class InteractionUseTab extends StereotypePropertyPanel {

	private static final long serialVersionUID = -2913513627799146445L;

	/**
	 * Both fields stay null until initDetails runs, and updateButtons checks for that.
	 */
	private JButton propertyButton;
	private JButton newButton;

	@Override
	protected void initDetails() {

		ComponentHolder componentHolder = createComponentHolder(UMLPackage.Literals.NAMED_ELEMENT__NAME);
		addItem(itemPanel, itemLayout, "projectview.item.name.label", componentHolder.getComponent());

		componentHolder = createComponentHolder(ArgumentFeatureHolder.ARGUMENT);
		addItem(itemPanel, itemLayout, "projectview.item.argument.label", componentHolder.getComponent());

		componentHolder = createComponentHolder(UMLPackage.Literals.INTERACTION_USE__REFERS_TO);
		addItem(itemPanel, itemLayout, "projectview.item.refersto.label", componentHolder.getComponent());

		propertyButton = new JButton(getMessage("projectview.button.property.label"));
		propertyButton.setToolTipText(getMessage("projectview.button.property_referto_sequencediagram.tooltip"));

		// The action reads the edited interaction use when it is clicked, not when it is built, so
		// it follows whatever object is being edited at that moment.
		ActionListener action1 = createPropertyAction();
		propertyButton.addActionListener(action1);

		registerButton(propertyButton);

		newButton = new JButton(getMessage("projectview.button.new.label"));
		newButton.setToolTipText(getMessage("projectview.button.new_referto_sequencediagram.tooltip"));

		ActionListener action2 = new CommandAction(getNewActionName());
		newButton.addActionListener(action2);
		registerButton(newButton);

		// GridLayout(1, 0) places both buttons in a single row of equal-width cells.
		JPanel panel = new JPanel(new GridLayout(1, 0));
		panel.add(propertyButton);
		panel.add(newButton);

		// The button row is added with an empty label, so it has no caption.
		addItem(itemPanel, itemLayout, "", panel);

		updateButtons();
	}

	/**
	 * Returns the command name the New button runs; a subclass can override it to run a different
	 * command.
	 */
	protected String getNewActionName() {
		return "OpenNewDiagramSequencePropertyView%true";
	}

	private ActionListener createPropertyAction() {
		return (e) -> {

			InteractionUse interactionUse = (InteractionUse) getEditedObject();
			// This is held in a final local so that the anonymous command below can read it.
			final Interaction referredInteraction = interactionUse.getRefersTo();

			OpenNewPropertyViewCommand command = new OpenNewPropertyViewCommand() {

				// opens the first diagram that shows the referred interaction
				@Override
				protected EObject findEditedObject() {
					Iterator<?> ite =
							ViewContext.instance.findReferrers(referredInteraction,
									JmodelPackage.Literals.DIAGRAM_INTERACTION);
					// If several diagrams refer to the interaction, the first one the iterator
					// yields is used. If none do, null is returned as the object to edit.
					if (ite.hasNext()) {
						return (EObject) ite.next();
					}
					return null;
				}
			};

			command.execute();
		};
	}

	public String getTabName() {
		return getMessage("projectview.tab.base.label");
	}

	@Override
	protected void refreshState() {
		super.refreshState();
		updateButtons();
	}

	private void updateButtons() {
		// Does nothing until initDetails has created both buttons, so calling refreshState before
		// that is harmless.
		if (newButton == null || propertyButton == null) {
			return;
		}

		InteractionUse interactionUse = (InteractionUse) getEditedObject();

		// Example: with refersTo set, Property is enabled and New is disabled; with refersTo
		// unset, the reverse.
		if (interactionUse.getRefersTo() != null) {
			propertyButton.setEnabled(true);
			newButton.setEnabled(false);

		}
		else {
			propertyButton.setEnabled(false);
			newButton.setEnabled(true);
		}
	}


}
