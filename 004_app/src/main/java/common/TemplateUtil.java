/*
 * Gives a checked cast to a templateable element, and finds the template bindings whose signature
 * reference points at a given signature. The binding search runs a usage cross-reference search
 * over the widest scope the signature is reachable in, then keeps only bindings.
 */
package common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.uml2.uml.TemplateBinding;
import org.eclipse.uml2.uml.TemplateSignature;
import org.eclipse.uml2.uml.TemplateableElement;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * Helpers on templates.
 */
public class TemplateUtil {

    /**
     * The object as a templateable element, or null when it cannot be one.
     */
    public static TemplateableElement asTemplateableElement(Object object) {
        return object instanceof TemplateableElement ? (TemplateableElement) object : null;
    }

    /**
     * The template bindings that bind elements to the signature, in model order; empty for no
     * signature.
     */
    public static List<TemplateBinding> getTemplateElements(TemplateSignature signature) {
        List<TemplateBinding> bindings = new ArrayList<TemplateBinding>();
        if (signature == null) {
            return bindings;
        }
        Collection<EStructuralFeature.Setting> usages;
        Resource resource = signature.eResource();
        // The search covers the whole resource set when there is one, else the signature's own
        // resource, else the tree under its root container, so a signature in no resource still
        // finds bindings held in that tree.
        if (resource != null && resource.getResourceSet() != null) {
            usages = EcoreUtil.UsageCrossReferencer.find(signature, resource.getResourceSet());
        } else if (resource != null) {
            usages = EcoreUtil.UsageCrossReferencer.find(signature, resource);
        } else {
            usages = EcoreUtil.UsageCrossReferencer.find(signature, EcoreUtil.getRootContainer(signature));
        }
        for (EStructuralFeature.Setting usage : usages) {
            EObject user = usage.getEObject();
            // Settings from other features or other object types are skipped, and the contains
            // check adds each binding only once.
            if (user instanceof TemplateBinding
                    && usage.getEStructuralFeature() == UMLPackage.Literals.TEMPLATE_BINDING__SIGNATURE
                    && !bindings.contains(user)) {
                bindings.add((TemplateBinding) user);
            }
        }
        return bindings;
    }
}
