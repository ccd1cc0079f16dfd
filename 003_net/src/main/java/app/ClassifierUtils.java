package app;

import java.util.Iterator;
import java.util.Objects;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.uml2.uml.Classifier;

/**
 * Tests on classifiers.
 */
public final class ClassifierUtils {

    private ClassifierUtils() {
    }

    /**
     * Whether the classifier's name alone does not tell it apart: another classifier of the same
     * model (the same containment tree) has the same name.
     */
    public static boolean matches(Classifier classifier) {
        String name = classifier.getName();
        if (name == null || name.isEmpty()) {
            return false;
        }
        EObject root = EcoreUtil.getRootContainer(classifier);
        for (Iterator<EObject> i = root.eAllContents(); i.hasNext();) {
            EObject other = i.next();
            if (other != classifier && other instanceof Classifier
                    && Objects.equals(name, ((Classifier) other).getName())) {
                return true;
            }
        }
        return false;
    }
}
