package app.ui;

import net.dalvavo.notation.NotationPackage;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;

/**
 * Finds the notation class in which shown relationships are drawn.
 */
public final class NotationResolver {

    private NotationResolver() {
    }

    /**
     * The notation class named by the text (the status text of the editor, say); the default when
     * the text is empty or names no notation class.
     */
    public static EClass resolve(String name, EClass defaultClass) {
        if (name == null || name.trim().isEmpty()) {
            return defaultClass;
        }
        EClassifier classifier = NotationPackage.eINSTANCE.getEClassifier(name.trim());
        if (classifier instanceof EClass && defaultClass != null
                && (classifier == defaultClass || defaultClass.isSuperTypeOf((EClass) classifier))) {
            return (EClass) classifier;
        }
        return defaultClass;
    }
}
