package app.menu.handlers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Puts a new model object in the place of an old one of another class, e.g. an opaque action in
 * place of a call behavior action.
 */
public class ElementCopier {

    /**
     * Copies to the target the values of the features both classes have (same name and a type
     * the target accepts; attributes and non-containment references only, contents are left to
     * the caller). Then the target takes the source's place in its container, and references to
     * the source are turned to the target where their type allows; others are cleared.
     */
    public static void copy(EObject source, EObject target) {
        for (EStructuralFeature sourceFeature : source.eClass().getEAllStructuralFeatures()) {
            EStructuralFeature targetFeature = target.eClass().getEStructuralFeature(sourceFeature.getName());
            if (!isCopyable(sourceFeature) || !isCopyable(targetFeature) || !source.eIsSet(sourceFeature)
                    || sourceFeature.isMany() != targetFeature.isMany()
                    || !targetFeature.getEType().getInstanceClass().isAssignableFrom(sourceFeature.getEType().getInstanceClass())) {
                continue;
            }
            Object value = source.eGet(sourceFeature);
            if (targetFeature.isMany()) {
                @SuppressWarnings("unchecked")
                Collection<Object> values = (Collection<Object>) target.eGet(targetFeature);
                values.clear();
                values.addAll((Collection<?>) value);
            } else {
                target.eSet(targetFeature, value);
            }
        }

        Notifier scope = scopeOf(source);
        Collection<EStructuralFeature.Setting> usages = new ArrayList<>();
        if (scope instanceof Resource) {
            usages.addAll(EcoreUtil.UsageCrossReferencer.find(source, (Resource) scope));
        } else if (scope instanceof ResourceSet) {
            usages.addAll(EcoreUtil.UsageCrossReferencer.find(source, (ResourceSet) scope));
        }

        if (source.eContainer() != null && target.eContainer() == null) {
            EcoreUtil.replace(source, target);
        }

        for (EStructuralFeature.Setting usage : usages) {
            EStructuralFeature feature = usage.getEStructuralFeature();
            if (!feature.isChangeable() || feature.isDerived()) {
                continue;
            }
            EObject user = usage.getEObject();
            boolean fits = feature.getEType().isInstance(target);
            if (feature.isMany()) {
                @SuppressWarnings("unchecked")
                List<Object> values = (List<Object>) user.eGet(feature);
                int index = values.indexOf(source);
                if (index < 0) {
                    continue;
                }
                if (fits && !values.contains(target)) {
                    values.set(index, target);
                } else {
                    values.remove(index);
                }
            } else if (user.eGet(feature) == source) {
                user.eSet(feature, fits ? target : null);
            }
        }
    }

    private static boolean isCopyable(EStructuralFeature feature) {
        if (feature == null || !feature.isChangeable() || feature.isDerived() || feature.isTransient()) {
            return false;
        }
        if (feature instanceof EReference) {
            EReference reference = (EReference) feature;
            return !reference.isContainment() && !reference.isContainer();
        }
        return feature.getEType().getInstanceClass() != null;
    }

    private static Notifier scopeOf(EObject object) {
        Resource resource = object.eResource();
        if (resource == null) {
            return null;
        }
        return resource.getResourceSet() != null ? resource.getResourceSet() : resource;
    }
}
