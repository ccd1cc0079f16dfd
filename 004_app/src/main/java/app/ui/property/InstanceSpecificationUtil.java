package app.ui.property;

import common.LinkUtil;

import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.InstanceSpecification;

/**
 * Helpers on instance specifications: links (instances of an association) and whether an
 * instance is typed.
 */
public final class InstanceSpecificationUtil {

    private InstanceSpecificationUtil() {
    }

    /** Whether one of the instance's classifiers is an association. */
    public static boolean isAssociationInstance(InstanceSpecification instance) {
        return getAssociation(instance) != null;
    }

    /** The first association among the instance's classifiers; null when there is none. */
    public static Association getAssociation(InstanceSpecification instance) {
        for (Classifier classifier : instance.getClassifiers()) {
            if (classifier instanceof Association) {
                return (Association) classifier;
            }
        }
        return null;
    }

    /** Whether the instance is a link. */
    public static boolean isLink(InstanceSpecification instance) {
        return LinkUtil.isLink(instance);
    }

    /** Whether the instance has a classifier and every one of them is loaded. */
    public static boolean isResolved(InstanceSpecification instance) {
        if (instance.getClassifiers().isEmpty()) {
            return false;
        }
        for (Classifier classifier : instance.getClassifiers()) {
            if (classifier == null || classifier.eIsProxy()) {
                return false;
            }
        }
        return true;
    }
}
