package common;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.NamedElement;

/**
 * The classifiers a classifier inherits from.
 */
public final class InheritanceUtil {

    private InheritanceUtil() {
    }

    /** All the general classifiers of the classifier, direct and indirect. */
    public static List<NamedElement> getInheritedElements(Classifier classifier) {
        return new ArrayList<NamedElement>(classifier.allParents());
    }
}
