package app.mindmap.ui;

import org.eclipse.uml2.uml.Action;
import org.eclipse.uml2.uml.Behavior;
import org.eclipse.uml2.uml.CallBehaviorAction;
import org.eclipse.uml2.uml.CallOperationAction;
import org.eclipse.uml2.uml.OpaqueAction;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.SendSignalAction;
import org.eclipse.uml2.uml.Signal;

/**
 * The short labels of actions, taken from what they call or send.
 */
public final class ActionLabels {

	private ActionLabels() {
	}

	/**
	 * The name of the behavior, operation or signal the action calls or sends, or the first body
	 * of an opaque action; null when the action has none of these or it is empty.
	 */
	public static String findLabel(Action action) {
		String label = null;
		if (action instanceof CallBehaviorAction) {
			Behavior behavior = ((CallBehaviorAction) action).getBehavior();
			label = behavior == null ? null : behavior.getName();
		} else if (action instanceof CallOperationAction) {
			Operation operation = ((CallOperationAction) action).getOperation();
			label = operation == null ? null : operation.getName();
		} else if (action instanceof SendSignalAction) {
			Signal signal = ((SendSignalAction) action).getSignal();
			label = signal == null ? null : signal.getName();
		} else if (action instanceof OpaqueAction && !((OpaqueAction) action).getBodies().isEmpty()) {
			label = ((OpaqueAction) action).getBodies().get(0);
		}
		return label == null || label.isEmpty() ? null : label;
	}
}
