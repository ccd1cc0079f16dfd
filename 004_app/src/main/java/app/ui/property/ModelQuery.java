package app.ui.property;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Finds the objects that refer to a model element.
 */
public final class ModelQuery {

    public static final ModelQuery instance = new ModelQuery();

    public static final ModelQuery INSTANCE = instance;

    private ModelQuery() {
    }

    /**
     * The objects of the given type that refer to the target through the reference, searched in
     * the resource set of the target (or its resource, or its root object).
     */
    public <T> List<T> findReferencing(EObject target, EReference reference, Class<T> type) {
        List<T> result = new ArrayList<T>();
        for (EStructuralFeature.Setting setting : findUsages(target)) {
            EObject referrer = setting.getEObject();
            if (setting.getEStructuralFeature() == reference && type.isInstance(referrer)
                    && !result.contains(referrer)) {
                result.add(type.cast(referrer));
            }
        }
        return result;
    }

    /**
     * The objects that refer to the target through the reference.
     */
    public Iterator<EObject> findRelated(EObject target, EReference reference) {
        return findReferencing(target, reference, EObject.class).iterator();
    }

    /**
     * The objects of the given type that refer to the target through any reference.
     */
    public <T> List<T> findReferencing(EObject target, Class<T> type) {
        List<T> result = new ArrayList<T>();
        for (EStructuralFeature.Setting setting : findUsages(target)) {
            EObject referrer = setting.getEObject();
            if (type.isInstance(referrer) && !result.contains(referrer)) {
                result.add(type.cast(referrer));
            }
        }
        return result;
    }

    private static Collection<EStructuralFeature.Setting> findUsages(EObject target) {
        Resource resource = target.eResource();
        if (resource == null) {
            return EcoreUtil.UsageCrossReferencer.find(target, EcoreUtil.getRootContainer(target));
        }
        if (resource.getResourceSet() != null) {
            return EcoreUtil.UsageCrossReferencer.find(target, resource.getResourceSet());
        }
        return EcoreUtil.UsageCrossReferencer.find(target, resource);
    }
}
