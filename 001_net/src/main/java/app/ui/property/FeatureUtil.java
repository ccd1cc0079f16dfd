package app.ui.property;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import org.eclipse.emf.ecore.EClass;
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

    private static final FeatureUtil INSTANCE = new FeatureUtil();

    private FeatureUtil() {
    }

    /** The one instance, for code that calls the filter methods on an object. */
    public static FeatureUtil getInstance() {
        return INSTANCE;
    }

    /** A builder of a filter that lists the values of chosen features of an object. */
    public static FilterBuilder newFilter() {
        return new FilterBuilder();
    }

    /** As newFilter. */
    public static FilterBuilder newBuilder() {
        return newFilter();
    }

    /** A filter builder that starts with the feature (see {@link FilterBuilder#add}). */
    public FilterBuilder filter(Object type, EStructuralFeature feature, Predicate<Object> condition) {
        return newFilter().add(type, feature, condition);
    }

    /** A builder of a path along references, forward or backward, from an element. */
    public static ReferencePathBuilder builder() {
        return new ReferencePathBuilder();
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

    /**
     * Builds a filter: a function from an object to the values of some of its features, each
     * feature with a type the object must have and a condition the values must meet.
     */
    public static final class FilterBuilder {

        private final List<Object> types = new ArrayList<Object>();
        private final List<EStructuralFeature> features = new ArrayList<EStructuralFeature>();
        private final List<Predicate<Object>> conditions = new ArrayList<Predicate<Object>>();

        private FilterBuilder() {
        }

        /**
         * Lists the values of the feature that meet the condition, for objects of the type (an
         * EClass or a Java class; null for any object that has the feature).
         */
        public FilterBuilder add(Object type, EStructuralFeature feature, Predicate<Object> condition) {
            types.add(type);
            features.add(feature);
            conditions.add(condition == null ? value -> true : condition);
            return this;
        }

        /** As add. */
        public FilterBuilder addFeature(Object type, EStructuralFeature feature, Predicate<Object> condition) {
            return add(type, feature, condition);
        }

        /** Lists every value of the feature, for objects of the type (see add). */
        public FilterBuilder include(Object type, EStructuralFeature feature) {
            return add(type, feature, null);
        }

        /**
         * The filter: the values, in the order the features were added, of the features the
         * object has; empty for an object that is no EObject.
         */
        public Function<Object, List<Object>> build() {
            final List<Object> t = new ArrayList<Object>(types);
            final List<EStructuralFeature> f = new ArrayList<EStructuralFeature>(features);
            final List<Predicate<Object>> c = new ArrayList<Predicate<Object>>(conditions);
            return object -> {
                List<Object> result = new ArrayList<Object>();
                if (!(object instanceof EObject)) {
                    return result;
                }
                EObject eObject = (EObject) object;
                for (int i = 0; i < f.size(); i++) {
                    EStructuralFeature feature = f.get(i);
                    if (!isOfType(eObject, t.get(i)) || !hasFeature(eObject, feature)) {
                        continue;
                    }
                    for (Object value : valuesOf(eObject, feature)) {
                        if (c.get(i).test(value)) {
                            result.add(value);
                        }
                    }
                }
                return result;
            };
        }

        /** As build. */
        public Function<Object, List<Object>> toFilter() {
            return build();
        }

        private static boolean isOfType(EObject object, Object type) {
            if (type instanceof EClass) {
                return ((EClass) type).isSuperTypeOf(object.eClass());
            }
            if (type instanceof Class) {
                return ((Class<?>) type).isInstance(object);
            }
            return true;
        }
    }

    /**
     * Builds a path along references: a forward step goes to the values of a reference, a
     * backward (inverse) step to the objects that refer to the current ones through it.
     */
    public static final class ReferencePathBuilder {

        private final List<EReference> references = new ArrayList<EReference>();
        private final List<Boolean> inverse = new ArrayList<Boolean>();

        private ReferencePathBuilder() {
        }

        /** A step to the values of the reference. */
        public ReferencePathBuilder reference(EReference reference) {
            references.add(reference);
            inverse.add(Boolean.FALSE);
            return this;
        }

        /** A step to the objects that refer to the current ones through the reference. */
        public ReferencePathBuilder inverse(EReference reference) {
            references.add(reference);
            inverse.add(Boolean.TRUE);
            return this;
        }

        /** The path, as a function from a start object to the objects at its end, in order. */
        public Function<Object, List<Object>> build() {
            final List<EReference> r = new ArrayList<EReference>(references);
            final List<Boolean> inv = new ArrayList<Boolean>(inverse);
            return start -> {
                List<Object> current = new ArrayList<Object>();
                if (start instanceof EObject) {
                    current.add(start);
                }
                for (int i = 0; i < r.size(); i++) {
                    List<Object> next = new ArrayList<Object>();
                    for (Object object : current) {
                        EObject eObject = (EObject) object;
                        Collection<?> found = inv.get(i)
                                ? forReference(r.get(i)).getReferencing(eObject)
                                : hasFeature(eObject, r.get(i)) ? valuesOf(eObject, r.get(i)) : Collections.emptyList();
                        for (Object o : found) {
                            if (o instanceof EObject && !next.contains(o)) {
                                next.add(o);
                            }
                        }
                    }
                    current = next;
                }
                return current;
            };
        }
    }

    private static boolean hasFeature(EObject object, EStructuralFeature feature) {
        return feature != null && object.eClass().getEAllStructuralFeatures().contains(feature);
    }

    /** The values of the feature of the object: its elements when many-valued, else the value. */
    private static Collection<?> valuesOf(EObject object, EStructuralFeature feature) {
        Object value = object.eGet(feature);
        if (feature.isMany()) {
            return (Collection<?>) value;
        }
        return value == null ? Collections.emptyList() : Collections.singletonList(value);
    }
}
