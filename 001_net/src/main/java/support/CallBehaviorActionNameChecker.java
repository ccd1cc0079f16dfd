package support;

import org.eclipse.uml2.uml.Behavior;
import org.eclipse.uml2.uml.CallBehaviorAction;

/**
 * Tells whether the text typed into a call behavior action's label changes it. The label is the
 * action's name, followed by " : " and the name of the behavior it calls when there is one.
 */
public final class CallBehaviorActionNameChecker {

    private CallBehaviorActionNameChecker() {
    }

    public static boolean isNameChanged(String text, CallBehaviorAction action) {
        Behavior behavior = action.getBehavior();
        return NameLabels.differs(text, NameLabels.label(action.getName(), behavior == null ? null : behavior.getName()));
    }
}
