package support;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.ConnectableElement;
import org.eclipse.uml2.uml.Lifeline;
import org.eclipse.uml2.uml.Type;

/**
 * The base classifier of a lifeline: the type of the element the lifeline represents.
 */
public final class LifelineClassifiers {

    private LifelineClassifiers() {
    }

    /**
     * The base classifier, or null when the lifeline represents nothing or an untyped element.
     */
    public static Classifier getBase(Lifeline lifeline) {
        if (lifeline == null) {
            return null;
        }
        ConnectableElement represents = lifeline.getRepresents();
        Type type = represents == null ? null : represents.getType();
        return type instanceof Classifier ? (Classifier) type : null;
    }
}
