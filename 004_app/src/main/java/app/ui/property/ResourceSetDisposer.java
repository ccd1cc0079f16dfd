package app.ui.property;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;

/**
 * Lets go of temporary resource sets, such as the one a profile is read into before it is
 * imported.
 */
public final class ResourceSetDisposer {

    private ResourceSetDisposer() {
    }

    /**
     * Unloads the resources the set loaded itself and empties it. Resources it only shares with
     * another set (through its URI map) are left loaded. A null set is ignored.
     */
    public static void dispose(ResourceSet resourceSet) {
        if (resourceSet == null) {
            return;
        }
        List<Resource> shared = new ArrayList<Resource>();
        if (resourceSet instanceof ResourceSetImpl && ((ResourceSetImpl) resourceSet).getURIResourceMap() != null) {
            shared.addAll(((ResourceSetImpl) resourceSet).getURIResourceMap().values());
        }
        for (Resource resource : new ArrayList<Resource>(resourceSet.getResources())) {
            if (!shared.contains(resource) && resource.getResourceSet() == resourceSet) {
                resource.unload();
            }
        }
        resourceSet.getResources().clear();
        resourceSet.eAdapters().clear();
    }
}
