package app.menu.handlers;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Finds the adapter factory a tree of an editing domain is built with.
 */
public final class AdapterFactoryLookup {

    private AdapterFactoryLookup() {
    }

    /**
     * The adapter factory for the tree named by the id, such as "net.dalvavo.uml.PackageTree";
     * the trees of a domain all use the domain's adapter factory.
     */
    public static AdapterFactory find(EditingDomain domain, String treeId) {
        return AdapterFactories.getAdapterFactory(domain);
    }
}
