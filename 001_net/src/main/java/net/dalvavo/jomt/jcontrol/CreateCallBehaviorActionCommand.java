package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.MessageResources;

import org.eclipse.uml2.uml.ActivityNode;
import org.eclipse.uml2.uml.Behavior;
import org.eclipse.uml2.uml.CallBehaviorAction;
import org.eclipse.uml2.uml.UMLFactory;

/**
 * <p>
 * Command to create a CallBehaviorAction
 *
 */
public class CreateCallBehaviorActionCommand extends CreateExecutableNodeCommand {

	private Behavior behavior = null;

	/**
	 * Sets the behavior called by the created action.
	 *
	 * @param behavior the behavior that correlates to this action
	 */
	public void setBehavior(Behavior behavior) {
		this.behavior = behavior;
	}

	/**
	 * Creates the call behavior action represented by this command.
	 *
	 * @return the call behavior action represented by this command.
	 */
	protected ActivityNode createNode() {
		CallBehaviorAction action = UMLFactory.eINSTANCE.createCallBehaviorAction();
		// Without a behavior, the action is created without a linked behavior.
		if (behavior != null) {
			action.setBehavior(behavior);
		}
		return action;
	}

	/**
	 * Returns the behavior's name, or the default label if there is none.
	 *
	 * @param node representative of this action
	 * @return default name for this action
	 */
	protected String getDefaultName(ActivityNode node) {
		String name = null;
		if (behavior != null) {
			name = behavior.getName();
		}

		// Falls back to a unique label when there is no behavior or its name is null. An empty
		// name is kept as is.
		if (name == null) {
			name = getLocalizedName(node, "uml.sub.Activity.state.label", MessageResources.getInstance().getString("uml.sub.Activity.state.label"));
		}
		return name;
	}

	/**
	 * Does nothing in this class.
	 */
	protected void configureNode() {}
}
