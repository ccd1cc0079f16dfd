package app;

import net.dalvavo.jmodel.ProjectAccess;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Type;

/**
 * Finds classifiers of the open project by name.
 */
public final class ClassifierFinder {

    private ClassifierFinder() {
    }

    /**
     * The classifier with the qualified name, or with the name when it holds no "::"; null when
     * the project has none or the name is empty.
     */
    public static Classifier find(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        Type type = ProjectAccess.findType(name);
        return type instanceof Classifier ? (Classifier) type : null;
    }
}
