package support;

import org.eclipse.uml2.uml.Interaction;
import org.eclipse.uml2.uml.InteractionUse;

/**
 * Tells whether the text typed into an interaction use's label changes it. The label is the
 * use's name, followed by " : " and the name of the interaction it refers to when there is one.
 */
public final class InteractionUseNameChecker {

    private InteractionUseNameChecker() {
    }

    public static boolean isNameChanged(String text, InteractionUse use) {
        Interaction refersTo = use.getRefersTo();
        return NameLabels.differs(text, NameLabels.label(use.getName(), refersTo == null ? null : refersTo.getName()));
    }
}
