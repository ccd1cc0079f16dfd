/*
 * Edits an ObjectNode's name, type, ordering, upper bound and control-type flag, with a Property
 * button that opens a property view on the node's type and a New button. Only one of the two is
 * enabled, depending on whether the type is set. initDetails lays out the basic rows, then any
 * extra fields, then sets the buttons, and refresh re-checks them after each update.
 */
package app.ui.property;

import app.ComponentHolder;

import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

import net.dalvavo.golf.control.DalvavoAction;
import net.dalvavo.jomt.jcontrol.OpenNewPropertyViewCommand;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.ObjectNode;
import org.eclipse.uml2.uml.UMLPackage;

public class ObjectNodePanel extends StereotypePropertyPanel {
    
    private static final long serialVersionUID = -848458340947775778L;

    private JButton propertyButton;
    private JButton newButton;
    
    public ObjectNodePanel() {
        super();
    }

    @Override
    protected void initDetails() {
    	// Extra fields follow the basic rows, and updateButtons runs last because it needs both
    	// buttons created.
    	addBasicFields();
    	addExtraFields();
    	updateButtons();
    }

	protected void addBasicFields() {
		ComponentHolder nameItem = createField(UMLPackage.Literals.NAMED_ELEMENT__NAME);
		addRow(labelConstraints, fieldConstraints, "projectview.item.object_name.label", nameItem.getComponent()); // NOI18N
		
		ComponentHolder typeItem = createField(UMLPackage.Literals.TYPED_ELEMENT__TYPE);
		addRow(labelConstraints, fieldConstraints, "projectview.item.type.label", typeItem.getComponent()); // NOI18N
		
		// Button
		propertyButton = new JButton(localize("projectview.button.property.label")); // NOI18N
		propertyButton.setToolTipText(localize("projectview.button.property_base_objectnode.tooltip")); // NOI18N
		propertyButton.addActionListener(createPropertyAction());
		addButton(propertyButton);
		newButton = new JButton(localize("projectview.button.new.label")); // NOI18N
		newButton.setToolTipText(localize("projectview.button.new_base_objectnode.tooltip")); // NOI18N
		newButton.addActionListener(new DalvavoAction("OpenNewBaseClassFromPropView")); // NOI18N
		addButton(newButton);
		JPanel buttonPanel = new JPanel(new GridLayout(1, 0));
		buttonPanel.add(propertyButton);
		buttonPanel.add(newButton);
		addRow(labelConstraints, fieldConstraints, "", buttonPanel); // NOI18N

		// Ordering
		ComponentHolder orderingField = createField(UMLPackage.Literals.OBJECT_NODE__ORDERING);
		addRow(labelConstraints, fieldConstraints, "projectview.item.ordering.label", orderingField.getComponent()); // NOI18N
		// UpperBound
		ComponentHolder upperField = createField(ArgumentFeatureHolder.UPPER_BOUND);
		addRow(labelConstraints, fieldConstraints, "projectview.item.upperBound.label", upperField.getComponent()); // NOI18N
		// Control
		ComponentHolder controlField = createField(UMLPackage.Literals.OBJECT_NODE__IS_CONTROL_TYPE);
		addRow(labelConstraints, fieldConstraints, "projectview.item.control.label", controlField.getComponent()); // NOI18N
	}

	/**
	 * The edited object is read at click time, not when the button is built, so the action follows
	 * whichever node is shown; the command's edited object is the node's type, which updateButtons
	 * keeps non-null whenever this button is enabled.
	 */
	private ActionListener createPropertyAction() {
		return e -> {
			ObjectNode objectNode = (ObjectNode) getEditedObject();
			new OpenNewPropertyViewCommand() {

				@Override
				protected EObject findEditedObject() {
					return objectNode.getType();
				}

			}.execute();
		};
	}

	/**
	 * Example: a node typed by a class gets Property enabled and New disabled; an untyped node
	 * gets the reverse.
	 */
	private void updateButtons() {
		if (newButton == null || propertyButton == null) {
			return;
		}
		// Assumes the edited object is an ObjectNode; any other type fails the cast.
		if (((ObjectNode) getEditedObject()).getType() != null) {
			propertyButton.setEnabled(true);
			newButton.setEnabled(false);
		} else {
			propertyButton.setEnabled(false);
			newButton.setEnabled(true);
		}
	}

	@Override
	protected void refresh() {
		super.refresh();
		updateButtons();
	}

	public String getTabName() {
		return localize("projectview.tab.base.label"); // NOI18N
	}
}
