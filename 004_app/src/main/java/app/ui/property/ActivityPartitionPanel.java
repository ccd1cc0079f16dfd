/*
 * Shows an activity partition's name and represented element, with a button that opens a new
 * property view on the represented element. The button is enabled only while the partition
 * represents something. initDetails sets that state once the layout is finished, and refresh sets
 * it again, so it follows model changes. isComponentEnabled takes the button out of the base
 * enabling rule, so only updateButtonState decides it.
 */
package app.ui.property;

import app.ComponentHolder;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import net.dalvavo.jomt.jcontrol.OpenNewPropertyViewCommand;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.ActivityPartition;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * An implementation for {@link ActivityPartition}'s property panel.
 *
 */
public class ActivityPartitionPanel extends StereotypePropertyPanel {
	private static final long serialVersionUID = 7068143076043409613L;
	private JButton propertyButton;

	@Override
	protected void initDetails() {
		ComponentHolder nameHolder = createHolder(UMLPackage.Literals.NAMED_ELEMENT__NAME);
		addRow(layout, constraints, 
				"projectview.item.name.label", nameHolder.getComponent());
		
		ComponentHolder representHolder = createHolder(UMLPackage.Literals.ACTIVITY_PARTITION__REPRESENTS);
		addRow(layout, constraints,
				"projectview.item.represent.label", representHolder.getComponent());
		
		propertyButton = new JButton(getMessage("projectview.button.property.label"));
		propertyButton.addActionListener(createButtonListener());
		registerComponent(propertyButton);
		addRow(layout, constraints, "", propertyButton);
		
		finishLayout();
		// Sets the button's first enabled state from the current target.
		updateButtonState();
	}
	
	public String getTabName() {
		return getMessage("projectview.tab.base.label");
	}
	private void updateButtonState() {
		// Guards refresh calls made before initDetails has created the button.
		if (propertyButton != null) {
			propertyButton.setEnabled(getRepresentedElement() != null);
		}
	}
	@Override
	public void refresh() {
		super.refresh();
		updateButtonState();
	}
	
	@Override
	protected boolean isComponentEnabled(boolean resolved,
			final Component component) {
		// The base rule always passes the button, leaving its state to updateButtonState.
		if (component == propertyButton) {
			return true;
		}
		return super.isComponentEnabled(resolved, component);

	}
	private ActionListener createButtonListener() {
		return new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The command learns which object to show through findEditedObject, so the
				// represented element is read at click time, not when the listener was made.
				new OpenNewPropertyViewCommand() {
					@Override
					protected EObject findEditedObject() {
						return getRepresentedElement();
					}
				}.execute();
			}
		};
	}
	
	/**
	 * Casts target to ActivityPartition; the result is null when the partition represents nothing.
	 */
	private EObject getRepresentedElement() {
		return ((ActivityPartition)target).getRepresents();
	}

}
