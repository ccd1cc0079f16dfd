package net.dalvavo.jmodel;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Actor;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.ConnectableElement;
import org.eclipse.uml2.uml.Dependency;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.InterfaceRealization;
import org.eclipse.uml2.uml.Lifeline;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Realization;
import org.eclipse.uml2.uml.Stereotype;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.Usage;

/**
 * Tells what kind of classifier or classifier relation a model element is, as the diagrams draw
 * them.
 */
public final class ClassifierUtil {

    /** The stereotypes whose classes are drawn as icons (robustness analysis). */
    private static final String[] ICON_STEREOTYPES = { "boundary", "control", "entity" };

    private ClassifierUtil() {
    }

    public static boolean isInterface(EObject element) {
        return element instanceof Interface;
    }

    public static boolean isClassifierModel(EObject element) {
        return element instanceof Classifier;
    }

    public static boolean isClassifierElement(EObject element) {
        return element instanceof Classifier;
    }

    /** True for a UML class, not for its kinds such as behaviors or components. */
    public static boolean isClassType(EObject element) {
        return element != null && element.eClass() == UMLPackage.Literals.CLASS;
    }

    public static boolean isAbstract(EObject element) {
        return element instanceof Classifier && ((Classifier) element).isAbstract();
    }

    /** True for a composite property, or a classifier that owns one. */
    public static boolean isComposite(EObject element) {
        if (element instanceof Property) {
            return ((Property) element).isComposite();
        }
        if (element instanceof Classifier) {
            for (Property property : ((Classifier) element).getAttributes()) {
                if (property.isComposite()) {
                    return true;
                }
            }
        }
        return false;
    }

    /** True for an element declared inside a classifier. */
    public static boolean isNested(NamedElement element) {
        return element != null && element.getOwner() instanceof Classifier;
    }

    /** True for a plain dependency, not one of its kinds such as usages or realizations. */
    public static boolean isDependency(EObject element) {
        return element != null && element.eClass() == UMLPackage.Literals.DEPENDENCY;
    }

    public static boolean isUsage(EObject element) {
        return element instanceof Usage;
    }

    public static boolean isInterfaceRealization(EObject element) {
        return element instanceof InterfaceRealization;
    }

    /** True for a usage of an interface: the client requires the interface. */
    public static boolean isRequiredUsage(Dependency dependency) {
        return dependency instanceof Usage && suppliesInterface(dependency);
    }

    /** The same as isRequiredUsage. */
    public static boolean isRequiredInterface(Dependency dependency) {
        return isRequiredUsage(dependency);
    }

    /** True for a realization of an interface: the client provides the interface. */
    public static boolean isProvidedRealization(Dependency dependency) {
        return (dependency instanceof InterfaceRealization || dependency instanceof Realization)
                && suppliesInterface(dependency);
    }

    /** The same as isProvidedRealization. */
    public static boolean isProvidedInterface(Dependency dependency) {
        return isProvidedRealization(dependency);
    }

    private static boolean suppliesInterface(Dependency dependency) {
        if (dependency instanceof InterfaceRealization && ((InterfaceRealization) dependency).getContract() != null) {
            return true;
        }
        for (NamedElement supplier : dependency.getSuppliers()) {
            if (supplier instanceof Interface) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for elements drawn as an icon rather than a box: interfaces, actors, and classes with a
     * boundary, control or entity stereotype.
     */
    public static boolean isSpecialElement(EObject element) {
        return element instanceof Interface || element instanceof Actor
                || (element instanceof Element && hasIconStereotype((Element) element));
    }

    /** True when a classifier of the instance is drawn as an icon. */
    public static boolean hasInstanceIcon(InstanceSpecification instance) {
        if (instance == null) {
            return false;
        }
        for (Classifier classifier : instance.getClassifiers()) {
            if (isSpecialElement(classifier)) {
                return true;
            }
        }
        return false;
    }

    /** True when the type of the element the lifeline represents is drawn as an icon. */
    public static boolean hasLifelineIcon(Lifeline lifeline) {
        if (lifeline == null) {
            return false;
        }
        ConnectableElement represents = lifeline.getRepresents();
        return represents != null && represents.getType() != null && isSpecialElement(represents.getType());
    }

    private static boolean hasIconStereotype(Element element) {
        for (Stereotype stereotype : element.getAppliedStereotypes()) {
            for (String name : ICON_STEREOTYPES) {
                if (name.equals(stereotype.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The font color key of an item that shows one named part of its presentation: "font.color."
     * and the part's name, which the item carries as its view object; null for other items.
     */
    public static String getKey(DiagramModelObject item) {
        Object view = item == null ? null : item.getViewObject();
        return view instanceof String ? "font.color." + view : null;
    }

    // ----------------------------------------------------------------- icons and styles

    /** The height of the icon a classifier is drawn as (a stick figure, a robustness icon). */
    public static final double ICON_HEIGHT = 40.0;

    /** The stereotypes whose components are drawn as icons. */
    private static final String[] COMPONENT_ICON_STEREOTYPES = { "subsystem" };

    /** The stereotypes whose nodes are drawn as icons. */
    private static final String[] NODE_ICON_STEREOTYPES = { "device", "executionEnvironment" };

    /** The stereotypes whose actors and use cases are drawn as icons. */
    private static final String[] USE_CASE_ICON_STEREOTYPES = { "business" };

    private static boolean among(String stereotype, String[] names) {
        return stereotype != null && java.util.Arrays.asList(names).contains(stereotype);
    }

    /** True for the stereotypes whose classes are drawn as icons. */
    public static boolean isClassIconStereotype(String stereotype) {
        return among(stereotype, ICON_STEREOTYPES);
    }

    public static boolean isComponentIconStereotype(String stereotype) {
        return among(stereotype, COMPONENT_ICON_STEREOTYPES);
    }

    public static boolean isNodeIconStereotype(String stereotype) {
        return among(stereotype, NODE_ICON_STEREOTYPES);
    }

    public static boolean isUseCaseIconStereotype(String stereotype) {
        return among(stereotype, USE_CASE_ICON_STEREOTYPES);
    }

    /** True when the classifier is drawn as an icon: an actor, or a class with an icon stereotype. */
    public static boolean hasIcon(Classifier classifier) {
        if (classifier instanceof org.eclipse.uml2.uml.Actor) {
            return true;
        }
        for (org.eclipse.uml2.uml.Stereotype stereotype : classifier.getAppliedStereotypes()) {
            if (isClassIconStereotype(stereotype.getName())) {
                return true;
            }
        }
        return false;
    }

    /** The height of the icon the classifier is drawn as; 0 when it is drawn as a box. */
    public static double getIconHeight(Classifier classifier) {
        return classifier != null && hasIcon(classifier) ? ICON_HEIGHT : 0;
    }

    /** The same as getIconHeight, for a type (0 for a type that is no classifier). */
    public static double getTypeIconHeight(org.eclipse.uml2.uml.Type type) {
        return type instanceof Classifier ? getIconHeight((Classifier) type) : 0;
    }

    /** True for the stereotype style of a process (an activity drawn as a process). */
    public static boolean isProcessStyle(String style) {
        return "process".equals(style);
    }

    /** True for the stereotype style of an object flow. */
    public static boolean isObjectFlowStyle(String style) {
        return "objectflow".equalsIgnoreCase(style) || "object_flow".equalsIgnoreCase(style);
    }

    /** True when the element's presentation shows compartments: classifiers other than actors and use cases. */
    public static boolean isCompartmentShown(EObject element) {
        return element instanceof Classifier && !(element instanceof org.eclipse.uml2.uml.Actor)
                && !(element instanceof org.eclipse.uml2.uml.UseCase);
    }

    /** True for a plain classifier: a classifier that is not an association, an interface or a data type. */
    public static boolean isSimpleClassifier(EObject element) {
        return element instanceof Classifier && !(element instanceof org.eclipse.uml2.uml.Association)
                && !(element instanceof Interface) && !(element instanceof org.eclipse.uml2.uml.DataType);
    }

    /** True for a dependency both of whose ends still exist. */
    public static boolean isRelevant(EObject element) {
        if (!(element instanceof org.eclipse.uml2.uml.Dependency)) {
            return element != null;
        }
        org.eclipse.uml2.uml.Dependency dependency = (org.eclipse.uml2.uml.Dependency) element;
        return !dependency.getClients().isEmpty() && !dependency.getSuppliers().isEmpty();
    }

    /** True when the element's presentation has to be redrawn after a relation to it changed: it is a classifier. */
    public static boolean needsRefresh(NamedElement element) {
        return element instanceof Classifier;
    }
}
