/*
 * Shows the edited state's submachine reference as a bound row, plus a button that opens a new
 * property view. On a click, the button reads the state's current submachine and opens a view on
 * the first element that ModelQuery relates to that machine through SUBMACHINE_STATE, or on null
 * when none is related. isSubmachineOf accepts a state whose submachine is the given machine by
 * reference before deferring to the superclass.
 */
package app.ui.property;

import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JPanel;

import net.dalvavo.jmodel.JmodelPackage;
import net.dalvavo.jomt.jcontrol.OpenNewPropertyViewCommand;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.StateMachine;
import org.eclipse.uml2.uml.UMLPackage;

public class StateMachineTab extends StereotypePropertyPanel {
	private static final long serialVersionUID = -2821926033100402036L;

	private JButton propertyButton;

	@Override
	protected void initDetails() {
		var submachine = bindFeature(UMLPackage.Literals.STATE__SUBMACHINE);
		addRow(labelColumn, fieldColumn, "projectview.item.stateMachine.label", submachine.getComponent());

		propertyButton = new JButton(localize("projectview.button.property.label"));
		propertyButton.setToolTipText(localize("projectview.button.property_statemachine.tooltip"));

		propertyButton.addActionListener(createPropertyListener());

		final JPanel buttonPanel = new JPanel(new GridLayout(1, 0));
		buttonPanel.add(propertyButton);

		addRow(labelColumn, fieldColumn, "", buttonPanel);
	}

	private ActionListener createPropertyListener() {
		return e -> {
			// The edited object is cast to State, so this tab expects to be shown only for states.
			State state = (State) getEditedObject();
			StateMachine machine = state.getSubmachine();
			// findEditedObject is called by the command while it runs. It uses the machine
			// captured at click time and returns the first related element only.
			OpenNewPropertyViewCommand command = new OpenNewPropertyViewCommand() {

				@Override
				protected EObject findEditedObject() {
					Iterator iter = ModelQuery.INSTANCE.findRelated(machine, JmodelPackage.Relations.SUBMACHINE_STATE);
					if ( iter.hasNext() ) {
						return (EObject) iter.next();
					}
					return null;
				}
			};
			command.execute();
		};
	}

	@Override
	public String getTabName() {
		return localize("projectview.tab.sub_machine.label");
	}

	@Override
	protected boolean isSubmachineOf(Object state, Object statemachine) {
		Object submachine = ((State) state).getSubmachine();
		// reference compare
		if ( statemachine == submachine ) {
			return true;
		}
		return super.isSubmachineOf(state, statemachine);
	}
}
