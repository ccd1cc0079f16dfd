package app.ui.property;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.uml2.common.util.CacheAdapter;

/**
 * The objects that refer to a model element through one reference, found through the UML
 * cache adapter's inverse references.
 */
final class InverseReferences {

    private InverseReferences() {
    }

    static <T> List<T> find(EObject target, EReference reference, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (target == null) {
            return found;
        }
        Collection<EStructuralFeature.Setting> settings = CacheAdapter.getInstance().getNonNavigableInverseReferences(target);
        for (EStructuralFeature.Setting setting : settings) {
            EObject source = setting.getEObject();
            if (setting.getEStructuralFeature() == reference && type.isInstance(source) && !found.contains(source)) {
                found.add(type.cast(source));
            }
        }
        return found;
    }
}
