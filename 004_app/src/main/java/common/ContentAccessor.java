package common;

import java.util.Collection;

import org.eclipse.emf.ecore.EObject;

/**
 * Reads the content of model objects.
 */
public class ContentAccessor {

    /**
     * The objects the object contains directly.
     */
    public static Collection<EObject> getChildren(EObject object) {
        return object.eContents();
    }
}
