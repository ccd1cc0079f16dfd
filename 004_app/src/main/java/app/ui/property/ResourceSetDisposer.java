package app.ui.property;

import java.util.ArrayList;

import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * Lets go of temporary resource sets, such as the one a profile is read into before it is
 * imported.
 */
public final class ResourceSetDisposer {

    private ResourceSetDisposer() {
    }

    /**
     * Unloads the resources the set loaded itself and empties it. Resources it only shares with
     * another set (through its URI map) belong to that set and are left loaded; the URI map also
     * holds the set's own, so it does not tell them apart. A null set is ignored.
     */
    public static void dispose(ResourceSet resourceSet) {
        if (resourceSet == null) {
            return;
        }
        for (Resource resource : new ArrayList<Resource>(resourceSet.getResources())) {
            if (resource.getResourceSet() == resourceSet) {
                resource.unload();
            }
        }
        resourceSet.getResources().clear();
        resourceSet.eAdapters().clear();
    }
}
