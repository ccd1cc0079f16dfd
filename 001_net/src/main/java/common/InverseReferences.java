package common;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.uml2.common.util.CacheAdapter;

/**
 * The model elements that point at an element through a given reference, found through the
 * cross-reference cache of the UML model.
 */
public final class InverseReferences {

    private InverseReferences() {
    }

    /** The elements of the type whose reference points at the target, each once. */
    public static <T> List<T> find(EObject target, EReference reference, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (target == null) {
            return found;
        }
        for (EStructuralFeature.Setting setting : CacheAdapter.getInstance().getNonNavigableInverseReferences(target)) {
            EObject referrer = setting.getEObject();
            if (setting.getEStructuralFeature() == reference && type.isInstance(referrer) && !found.contains(referrer)) {
                found.add(type.cast(referrer));
            }
        }
        return found;
    }
}
