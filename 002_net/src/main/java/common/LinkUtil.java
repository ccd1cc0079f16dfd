package common;

import app.menu.handlers.AssociationFinder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.uml2.uml.InstanceValue;
import org.eclipse.uml2.uml.Slot;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * Helpers on links (instance specifications of associations).
 */
public class LinkUtil {

    public static boolean isLink(InstanceSpecification instance) {
        return AssociationFinder.isLink(instance);
    }

    /**
     * The links that have the instance at one of their ends, in model order, each once.
     */
    public static List<InstanceSpecification> getLinks(InstanceSpecification instance) {
        List<InstanceSpecification> links = new ArrayList<InstanceSpecification>();
        if (instance == null) {
            return links;
        }
        Collection<EStructuralFeature.Setting> usages;
        Resource resource = instance.eResource();
        if (resource != null && resource.getResourceSet() != null) {
            usages = EcoreUtil.UsageCrossReferencer.find(instance, resource.getResourceSet());
        } else if (resource != null) {
            usages = EcoreUtil.UsageCrossReferencer.find(instance, resource);
        } else {
            usages = EcoreUtil.UsageCrossReferencer.find(instance, EcoreUtil.getRootContainer(instance));
        }
        for (EStructuralFeature.Setting usage : usages) {
            EObject user = usage.getEObject();
            if (!(user instanceof InstanceValue)
                    || usage.getEStructuralFeature() != UMLPackage.Literals.INSTANCE_VALUE__INSTANCE) {
                continue;
            }
            EObject owner = user.eContainer();
            if (owner instanceof Slot) {
                InstanceSpecification link = ((Slot) owner).getOwningInstance();
                if (link != null && isLink(link) && !links.contains(link)) {
                    links.add(link);
                }
            }
        }
        return links;
    }

    /**
     * The instance at the first end of the link, or null.
     */
    public static InstanceSpecification getSource(InstanceSpecification link) {
        return AssociationFinder.getSource(link);
    }

    /**
     * The instance at the second end of the link, or null.
     */
    public static InstanceSpecification getTarget(InstanceSpecification link) {
        return AssociationFinder.getTarget(link);
    }

    /** Gives the source a hyperlink to the target (such as a topic and the element it was made from). */
    public static void addLink(org.eclipse.emf.ecore.EObject source, org.eclipse.emf.ecore.EObject target) {
        net.dalvavo.jomt.jutil.HyperlinkBinder.link(source, target);
    }
}
