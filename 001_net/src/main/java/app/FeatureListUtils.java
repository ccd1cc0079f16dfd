package app;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.uml2.uml.AttributeOwner;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Feature;
import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.OperationOwner;
import org.eclipse.uml2.uml.Property;

/**
 * Helps with lists of features moved between classifiers.
 */
public final class FeatureListUtils {

    private FeatureListUtils() {
    }

    /** True for a list that is not empty and holds properties only. */
    public static boolean isPropertyList(List<? extends Feature> features) {
        return !features.isEmpty() && features.stream().allMatch(Property.class::isInstance);
    }

    /** True for a list that is not empty and holds operations only. */
    public static boolean isOperationList(List<? extends Feature> features) {
        return !features.isEmpty() && features.stream().allMatch(Operation.class::isInstance);
    }

    /** The attributes the classifier owns, in order; a copy. */
    public static List<Property> getOwnedProperties(Classifier classifier) {
        if (classifier instanceof AttributeOwner) {
            return new ArrayList<>(((AttributeOwner) classifier).getOwnedAttributes());
        }
        return new ArrayList<>(classifier.getAttributes());
    }

    /**
     * The instance specifications classified by the classifier, in the resource set that holds
     * it (or its resource when it has no set).
     */
    public static Collection<InstanceSpecification> getInstanceSpecifications(Classifier classifier) {
        List<InstanceSpecification> instances = new ArrayList<>();
        Resource resource = classifier.eResource();
        if (resource == null) {
            return instances;
        }
        Iterator<Object> it = resource.getResourceSet() != null
                ? EcoreUtil.getAllProperContents(resource.getResourceSet(), true)
                : EcoreUtil.getAllProperContents(resource, true);
        while (it.hasNext()) {
            Object object = it.next();
            if (object instanceof InstanceSpecification
                    && ((InstanceSpecification) object).getClassifiers().contains(classifier)) {
                instances.add((InstanceSpecification) object);
            }
        }
        return instances;
    }

    /**
     * Moves the features into the classifier: the properties among its attributes, the operations
     * among its operations, placed before the anchor in their order, or at the end without one.
     */
    public static void insertFeature(Classifier classifier, Feature anchor, List<? extends Feature> features) {
        List<Feature> moving = new ArrayList<>(features);
        for (Feature feature : moving) {
            if (feature instanceof Property && classifier instanceof AttributeOwner) {
                insert(((AttributeOwner) classifier).getOwnedAttributes(), (Property) feature, anchor);
            } else if (feature instanceof Operation && classifier instanceof OperationOwner) {
                insert(((OperationOwner) classifier).getOwnedOperations(), (Operation) feature, anchor);
            }
        }
    }

    static <T> void insert(List<T> list, T element, Object anchor) {
        list.remove(element);
        int index = anchor == null ? -1 : list.indexOf(anchor);
        if (index < 0) {
            list.add(element);
        } else {
            list.add(index, element);
        }
    }
}
