package net.dalvavo.jomt.jutil;

import app.ui.property.AppSettings;

import java.util.Iterator;

import net.dalvavo.project.Facet;
import net.dalvavo.project.FacetKeyUtil;
import net.dalvavo.project.FacetUtil;

import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.Parameter;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.TypedElement;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * The types of typed elements as the model gives them: the classifier a property or parameter is
 * typed with, falling back to the default type the settings name for its facet, and the type
 * value as stored.
 */
public final class ModelTypeUtil {

    private static final String ATTRIBUTE_DEFAULT_TYPE_KEY = "attribute.default_type";

    private static final String PARAMETER_DEFAULT_TYPE_KEY = "operation.param.default_type";

    private ModelTypeUtil() {
    }

    /**
     * The classifier the property is typed with; for a property with no classifier type, the
     * default attribute type of its facet when the model holds it, otherwise null.
     */
    public static Classifier getPropertyClassifier(Property property) {
        return classifierOf(property, ATTRIBUTE_DEFAULT_TYPE_KEY);
    }

    /** The type value the property holds, as stored: a proxy is not resolved. */
    public static Object getPropertyTypeValue(Property property) {
        return typeValueOf(property);
    }

    /**
     * The classifier the parameter is typed with; for a parameter with no classifier type, the
     * default parameter type of its facet when the model holds it, otherwise null.
     */
    public static Classifier getParameterClassifier(Parameter parameter) {
        return classifierOf(parameter, PARAMETER_DEFAULT_TYPE_KEY);
    }

    /** The type value the parameter holds, as stored: a proxy is not resolved. */
    public static Object getParameterTypeValue(Parameter parameter) {
        return typeValueOf(parameter);
    }

    /** The default attribute type of the model's facet, when the model's resources hold it. */
    public static Classifier getPrimaryClassifier(Model model) {
        return findDefaultType(model, ATTRIBUTE_DEFAULT_TYPE_KEY);
    }

    /** The default parameter type of the model's facet, when the model's resources hold it. */
    public static Classifier getSecondaryClassifier(Model model) {
        return findDefaultType(model, PARAMETER_DEFAULT_TYPE_KEY);
    }

    private static Classifier classifierOf(TypedElement element, String key) {
        if (element == null) {
            return null;
        }
        if (element.getType() instanceof Classifier) {
            return (Classifier) element.getType();
        }
        return findDefaultType(element, key);
    }

    private static Object typeValueOf(TypedElement element) {
        return element == null ? null : element.eGet(UMLPackage.Literals.TYPED_ELEMENT__TYPE, false);
    }

    /**
     * The classifier, among the resources of the context, whose qualified name (or, failing that,
     * plain name) is the default type set for the context's facet under the key.
     */
    private static Classifier findDefaultType(EObject context, String key) {
        if (context == null) {
            return null;
        }
        Facet facet = FacetUtil.getFacet(context);
        String prefix = facet == null ? null : FacetKeyUtil.getKeyPrefix(facet.getName());
        String typeName = AppSettings.instance.getSetting((prefix == null ? "basic" : prefix) + "." + key);
        if (typeName == null || typeName.trim().isEmpty()) {
            return null;
        }
        typeName = typeName.trim();
        Classifier byName = null;
        for (Iterator<Notifier> it = scopeOf(context); it.hasNext();) {
            Notifier notifier = it.next();
            if (notifier instanceof Classifier) {
                Classifier classifier = (Classifier) notifier;
                if (typeName.equals(classifier.getQualifiedName())) {
                    return classifier;
                }
                if (byName == null && typeName.equals(classifier.getName())) {
                    byName = classifier;
                }
            }
        }
        return byName;
    }

    private static Iterator<Notifier> scopeOf(EObject context) {
        Resource resource = context.eResource();
        ResourceSet resourceSet = resource == null ? null : resource.getResourceSet();
        if (resourceSet != null) {
            return EcoreUtil.getAllContents(resourceSet, false);
        }
        if (resource != null) {
            return EcoreUtil.getAllContents(resource, false);
        }
        return EcoreUtil.getAllContents(EcoreUtil.getRootContainer(context), false);
    }
}
