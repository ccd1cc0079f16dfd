package common;

import java.util.ArrayList;

import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * Lets go of a resource set that is no longer used, so what it loaded can be collected.
 */
public final class ResourceSetCleaner {

    private ResourceSetCleaner() {
    }

    /** Unloads every resource of the set, takes them out of it and drops its adapters. */
    public static void release(ResourceSet resourceSet) {
        if (resourceSet == null) {
            return;
        }
        for (Resource resource : new ArrayList<Resource>(resourceSet.getResources())) {
            resource.unload();
            resource.eAdapters().clear();
        }
        resourceSet.getResources().clear();
        resourceSet.eAdapters().clear();
    }
}
