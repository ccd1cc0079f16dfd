/*
 * Edits a CallBehaviorAction: a field for its behavior plus two buttons, one opening the
 * behavior's diagram in another property view and one opening a new activity diagram there. The
 * buttons are made once, and their enabled states follow whether a behavior is set, first when the
 * panel is built and again on each refresh through updateButtons. Both buttons act by executing
 * commands through the CommandManager instance.
 */
package app.ui.property;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.dalvavo.golf.control.CommandManager;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jcontrol.OpenNewActivityDgmPropertyViewCommand;
import net.dalvavo.jomt.jcontrol.OpenNewPropertyViewCommand;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Behavior;
import org.eclipse.uml2.uml.CallBehaviorAction;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * Panel of the CallBehaviorAction editor.
 */
public class CallBehaviorPanel extends BasePanel {

    private static final long serialVersionUID = 7172297655201374079L;

    // buttons to handle diagram
    private JButton propertyButton;
    /**
     * Both buttons stay null until createBehaviorPanel runs, which is why updateButtons checks
     * them before use.
     */
    private JButton newButton;

	@Override
	protected void initPanel() {
		super.initPanel();
        // The behavior editor row is added to contentPanel before createBehaviorPanel appends the
        // button row to that same panel, so the buttons follow it.
        addLabeledComponent("projectview.item.behavior.label", createEditor(
				UMLPackage.Literals.CALL_BEHAVIOR_ACTION__BEHAVIOR).getComponent());
		JPanel behaviorPanel = createBehaviorPanel(contentPanel);
		add(behaviorPanel);
	}

    private void addLabeledComponent(String key, Component component) {
        addRow(contentPanel, layoutHelper, localize(key), component);
    }

	public String getTabName() {
		return localize("projectview.tab.behavior.label");
    }

	private JPanel createBehaviorPanel(JPanel parent) {
        JPanel panel = new JPanel(new BorderLayout());
        // Buttons are created only on the first call, so a later call reuses them without adding a
        // second listener.
        if (propertyButton == null) {
            propertyButton = new JButton(localize("projectview.button.property.label"));
            propertyButton.setToolTipText(localize("projectview.button.property_behavior.tooltip"));
            propertyButton.addActionListener(createPropertyListener());
        }
        if (newButton == null) {
            newButton = new JButton(localize("projectview.button.new.label"));
            newButton.setToolTipText(localize("projectview.button.new_base_behavior.tooltip"));
            newButton.addActionListener(createNewListener());
        }
		Behavior behavior = ((CallBehaviorAction) getEditedObject()).getBehavior();
		// Exactly one button is enabled: Property when a behavior is set, New when it is not.
		if (behavior == null) {
            propertyButton.setEnabled(false);
            newButton.setEnabled(true);
        } else {
            propertyButton.setEnabled(true);
            newButton.setEnabled(false);
        }
		JPanel buttonPanel = new JPanel(new GridLayout(1, 0));
		buttonPanel.add(propertyButton);
		buttonPanel.add(newButton);
		JLabel label = new JLabel("");
		layoutHelper.place(label, 1, false);
		parent.add(label);
		layoutHelper.place(buttonPanel, 2, true);
		parent.add(buttonPanel);
		// contentPanel itself goes at the top of the returned panel, so initPanel adds all of its
		// content through this one panel.
		panel.add("North", parent);
		return panel;
    }

    // Property button opens the Behavior diagram on another Property view
    private ActionListener createPropertyListener() {
		return e -> {
            // findEditedObject is overridden so the new view is given the behavior's diagram as
            // its edited object.
            OpenNewPropertyViewCommand command = new OpenNewPropertyViewCommand() {
                @Override
                protected EObject findEditedObject() {
                    return getBehaviorDiagram();
                }
            };
				CommandManager.getInstance().execute(command);
        };
    }

    // New button opens new Activity Diagram on another Property view
    private ActionListener createNewListener() {
		// A fresh command is made on each click.
		return e -> CommandManager.getInstance().execute(createNewDiagramCommand());
    }

	protected OpenNewActivityDgmPropertyViewCommand createNewDiagramCommand() {
		return new OpenNewActivityDgmPropertyViewCommand();
	}

	/**
	 * Passes the behavior, which may be null, to BehaviorResolver; the Property button is disabled
	 * while it is null.
	 */
	public UMLDiagram getBehaviorDiagram() {
		return BehaviorResolver.getDiagram(((CallBehaviorAction) getEditedObject())
				.getBehavior());
	}

	@Override
    protected boolean isCurrentBehavior(Object object, Object behavior) {
		if (behavior == ((CallBehaviorAction) object).getBehavior()) {
            return true;
        }
        return super.isCurrentBehavior(object, behavior);
    }

    private void updateButtons() {
		Behavior behavior = ((CallBehaviorAction) element).getBehavior();
        
        if (newButton != null) {
            newButton.setEnabled(behavior == null);
        }
        if (propertyButton != null) {
            propertyButton.setEnabled(behavior != null);
        }
    }

    @Override
    protected void refresh() {
        super.refresh();
        updateButtons();
    }

}
