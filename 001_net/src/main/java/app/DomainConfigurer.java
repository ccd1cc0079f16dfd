package app;

import java.util.Map;

import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.edit.domain.EditingDomain;

import net.dalvavo.notation.NotationPackage;
import net.dalvavo.notation.mindmap.MMNotationPackage;
import net.dalvavo.notation.mindmap.MindMapKinds;
import net.dalvavo.project.Project;

/**
 * Readies an editing domain for diagrams of a kind: its resource set knows the packages of the
 * kind's notation and loads with the given options.
 */
public final class DomainConfigurer {

    private DomainConfigurer() {
    }

    /**
     * Registers the notation packages of the kind in the resource set of the domain (of the
     * project, when the domain has none) and adds the options to its load options. A kind other
     * than the mind map needs the notation package alone.
     */
    public static void configure(EditingDomain domain, Project project, String kind, Map<?, ?> options) {
        ResourceSet resourceSet = domain != null ? domain.getResourceSet() : project == null ? null : project.getResourceSet();
        if (resourceSet == null) {
            return;
        }
        EPackage.Registry registry = resourceSet.getPackageRegistry();
        registry.put(NotationPackage.eNS_URI, NotationPackage.eINSTANCE);
        if (MindMapKinds.MINDMAP.equals(kind)) {
            registry.put(MMNotationPackage.eNS_URI, MMNotationPackage.eINSTANCE);
        }
        if (options != null) {
            resourceSet.getLoadOptions().putAll(options);
        }
    }
}
