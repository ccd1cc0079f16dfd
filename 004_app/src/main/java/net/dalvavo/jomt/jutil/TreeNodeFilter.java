package net.dalvavo.jomt.jutil;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Decides which model elements get a node in the structure tree.
 */
public final class TreeNodeFilter {

    private static final TreeNodeFilter INSTANCE = new TreeNodeFilter();

    private TreeNodeFilter() {
    }

    public static TreeNodeFilter getInstance() {
        return INSTANCE;
    }

    /**
     * Elements that belong to a resource and are not proxies are shown.
     */
    public boolean accepts(EObject element) {
        if (element == null || element.eIsProxy()) {
            return false;
        }
        Resource resource = element.eResource();
        return resource != null;
    }
}
