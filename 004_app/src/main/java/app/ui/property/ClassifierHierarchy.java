package app.ui.property;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.uml2.uml.BehavioredClassifier;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Generalization;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.InterfaceRealization;
import org.eclipse.uml2.uml.Package;
import org.eclipse.uml2.uml.ParameterableElement;
import org.eclipse.uml2.uml.TemplateBinding;
import org.eclipse.uml2.uml.TemplateParameter;
import org.eclipse.uml2.uml.TemplateParameterSubstitution;
import org.eclipse.uml2.uml.TemplateSignature;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * Questions about classifiers and their generalization hierarchy, and the binding of templates.
 */
public final class ClassifierHierarchy {

    private ClassifierHierarchy() {
    }

    public static boolean isClassifier(Object object) {
        return object instanceof Classifier;
    }

    /** The direct generals of the classifier. */
    public static List<Classifier> getGeneralizations(Classifier classifier) {
        return new ArrayList<Classifier>(classifier.getGenerals());
    }

    /** All generals of the classifier, direct or not. */
    public static List<Classifier> getAllSupertypes(Classifier classifier) {
        return new ArrayList<Classifier>(classifier.allParents());
    }

    /**
     * The classifiers that have the classifier as a direct general, found among the contents of
     * the classifier's resource set (or resource).
     */
    public static List<Classifier> getSpecializations(Classifier classifier) {
        List<Classifier> result = new ArrayList<Classifier>();
        for (EStructuralFeature.Setting setting : usages(classifier)) {
            if (setting.getEStructuralFeature() == UMLPackage.Literals.GENERALIZATION__GENERAL
                    && setting.getEObject() instanceof Generalization) {
                Classifier specific = ((Generalization) setting.getEObject()).getSpecific();
                if (specific != null && !result.contains(specific)) {
                    result.add(specific);
                }
            }
        }
        return result;
    }

    /** The classifier and every classifier below it in the hierarchy. */
    public static List<Classifier> getClassifiers(Classifier classifier) {
        return collectClassifiers(classifier, new ArrayList<Classifier>(), false);
    }

    /**
     * Adds the classifier and every classifier below it to the list and returns the list. For an
     * interface the classifiers that realize it (and those below them) count as below it.
     */
    public static List<Classifier> collectClassifiers(Classifier origin, List<Classifier> result,
            boolean isInterface) {
        Set<Classifier> seen = new LinkedHashSet<Classifier>(result);
        List<Classifier> pending = new ArrayList<Classifier>();
        pending.add(origin);
        while (!pending.isEmpty()) {
            Classifier next = pending.remove(0);
            if (next == null || !seen.add(next)) {
                continue;
            }
            result.add(next);
            pending.addAll(getSpecializations(next));
            if (isInterface && next instanceof Interface) {
                pending.addAll(getRealizers((Interface) next));
            }
        }
        return result;
    }

    private static List<Classifier> getRealizers(Interface contract) {
        List<Classifier> result = new ArrayList<Classifier>();
        for (EStructuralFeature.Setting setting : usages(contract)) {
            if (setting.getEStructuralFeature() == UMLPackage.Literals.INTERFACE_REALIZATION__CONTRACT
                    && setting.getEObject() instanceof InterfaceRealization) {
                BehavioredClassifier client = ((InterfaceRealization) setting.getEObject())
                        .getImplementingClassifier();
                if (client != null && !result.contains(client)) {
                    result.add(client);
                }
            }
        }
        return result;
    }

    private static Collection<EStructuralFeature.Setting> usages(EObject object) {
        Resource resource = object.eResource();
        if (resource == null) {
            EObject root = EcoreUtil.getRootContainer(object);
            return EcoreUtil.UsageCrossReferencer.find(object, root);
        }
        ResourceSet resourceSet = resource.getResourceSet();
        return resourceSet != null ? EcoreUtil.UsageCrossReferencer.find(object, resourceSet)
                : EcoreUtil.UsageCrossReferencer.find(object, resource);
    }

    /** The entry that lists the classifier found for a typed name. */
    public static TypeWrapper createEntry(String name, Classifier found) {
        return new TypeWrapper(found, null);
    }

    /** True for a classifier that binds a template (its name is derived from the binding). */
    public static boolean isBindable(Classifier classifier) {
        return classifier != null && !classifier.getTemplateBindings().isEmpty();
    }

    /**
     * A new classifier, of the template's kind and in the template's package, that binds the
     * template: row i of {@code actuals} holds in column 0 the actual for the template's i-th
     * parameter (an actual that is no parameterable element is left out).
     */
    public static Classifier bind(Classifier template, Object[][] actuals) {
        TemplateSignature signature = template.getOwnedTemplateSignature();
        Package owner = template.getNearestPackage();
        if (signature == null || owner == null) {
            return template;
        }
        Classifier bound = (Classifier) owner.createPackagedElement(null, template.eClass());
        TemplateBinding binding = bound.createTemplateBinding(signature);
        List<TemplateParameter> parameters = signature.getOwnedParameters();
        for (int i = 0; i < parameters.size() && i < actuals.length; i++) {
            Object actual = actuals[i] == null || actuals[i].length == 0 ? null : actuals[i][0];
            if (actual instanceof TypeWrapper) {
                actual = ((TypeWrapper) actual).getType();
            }
            if (actual instanceof ParameterableElement) {
                TemplateParameterSubstitution substitution = binding.createParameterSubstitution();
                substitution.setFormal(parameters.get(i));
                substitution.setActual((ParameterableElement) actual);
            }
        }
        return bound;
    }
}
