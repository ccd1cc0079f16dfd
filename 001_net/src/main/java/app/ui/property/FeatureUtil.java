package app.ui.property;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Property;

/**
 * Paths of features through a model, and the features of classifiers.
 */
public final class FeatureUtil {

    private FeatureUtil() {
    }

    /** A builder of a path of features, followed step by step from an element. */
    public static PathBuilder newPath() {
        return new PathBuilder();
    }

    public static PathBuilder pathBuilder() {
        return newPath();
    }

    /** The attributes the classifier owns, in order. */
    public static List<Property> getAttributes(Classifier classifier) {
        return new ArrayList<Property>(classifier.getAttributes());
    }

    /** Builds a path of features. */
    public static final class PathBuilder {

        private final List<EStructuralFeature> steps = new ArrayList<EStructuralFeature>();

        private PathBuilder() {
        }

        public PathBuilder addStep(EStructuralFeature feature) {
            steps.add(feature);
            return this;
        }

        /**
         * Adds the feature as the next step; the type it is followed from is implied by the
         * feature, so {@code fromType} (null for any) does not change the path.
         */
        public PathBuilder append(Object fromType, EStructuralFeature feature) {
            return addStep(feature);
        }

        /** The path so far, unmodifiable. */
        public List<EStructuralFeature> build() {
            return Collections.unmodifiableList(new ArrayList<EStructuralFeature>(steps));
        }
    }

    /** A query for the objects that refer to an object through the reference. */
    public static ReferenceQuery forReference(EReference reference) {
        return new ReferenceQuery(reference);
    }

    /** Finds the objects that refer to an object through one reference. */
    public static final class ReferenceQuery {

        private final EReference reference;

        private ReferenceQuery(EReference reference) {
            this.reference = reference;
        }

        /**
         * The objects that refer to the target through the reference, searched in the target's
         * resource set (or resource, or the tree it belongs to).
         */
        public List<EObject> getReferencing(EObject target) {
            List<EObject> result = new ArrayList<EObject>();
            if (target == null) {
                return result;
            }
            Collection<EStructuralFeature.Setting> settings;
            Resource resource = target.eResource();
            if (resource == null) {
                settings = EcoreUtil.UsageCrossReferencer.find(target, EcoreUtil.getRootContainer(target));
            } else if (resource.getResourceSet() != null) {
                settings = EcoreUtil.UsageCrossReferencer.find(target, resource.getResourceSet());
            } else {
                settings = EcoreUtil.UsageCrossReferencer.find(target, resource);
            }
            for (EStructuralFeature.Setting setting : settings) {
                if (setting.getEStructuralFeature() == reference && !result.contains(setting.getEObject())) {
                    result.add(setting.getEObject());
                }
            }
            return result;
        }
    }
}
