package support;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Lifeline;

/**
 * Tells whether the text typed into a lifeline's label changes it. The label is the lifeline's
 * name, followed by " : " and the name of its base classifier when it has one.
 */
public final class LifelineNameChecker {

    private LifelineNameChecker() {
    }

    public static boolean isNameChanged(String text, Lifeline lifeline) {
        Classifier base = LifelineClassifiers.getBase(lifeline);
        return NameLabels.differs(text, NameLabels.label(lifeline.getName(), base == null ? null : base.getName()));
    }
}
