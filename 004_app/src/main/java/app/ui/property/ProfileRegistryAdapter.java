package app.ui.property;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.uml2.uml.Profile;

/**
 * Keeps the definitions of the profiles loaded into a resource set in the set's package
 * registry, under their namespace URIs, so that stereotype applications of those profiles
 * resolve. It is added to the resource set and follows the resources loaded into it.
 */
public class ProfileRegistryAdapter extends AdapterImpl {

    private final EPackage.Registry registry;

    /** The namespace URIs registered for each resource. */
    private final Map<Resource, List<String>> registered = new HashMap<Resource, List<String>>();

    public ProfileRegistryAdapter(EPackage.Registry registry) {
        this.registry = registry;
    }

    /**
     * The adapter of this kind on the resource set, or null when it has none.
     */
    public static ProfileRegistryAdapter findAdapter(ResourceSet resourceSet) {
        for (Adapter adapter : resourceSet.eAdapters()) {
            if (adapter instanceof ProfileRegistryAdapter) {
                return (ProfileRegistryAdapter) adapter;
            }
        }
        return null;
    }

    @Override
    public void notifyChanged(Notification notification) {
        Object notifier = notification.getNotifier();
        if (notifier instanceof ResourceSet && notification.getFeatureID(ResourceSet.class) == ResourceSet.RESOURCE_SET__RESOURCES) {
            if (notification.getEventType() == Notification.ADD && notification.getNewValue() instanceof Resource) {
                follow((Resource) notification.getNewValue());
            }
        } else if (notifier instanceof Resource && notification.getFeatureID(Resource.class) == Resource.RESOURCE__IS_LOADED) {
            if (notification.getNewBooleanValue()) {
                register((Resource) notifier);
            } else {
                unregister((Resource) notifier);
            }
        }
    }

    private void follow(Resource resource) {
        if (!resource.eAdapters().contains(this)) {
            resource.eAdapters().add(this);
        }
        if (resource.isLoaded()) {
            register(resource);
        }
    }

    /**
     * Registers the definitions of the profiles the resource holds.
     */
    public void register(Resource resource) {
        List<String> nsURIs = new ArrayList<String>();
        for (TreeIterator<EObject> it = resource.getAllContents(); it.hasNext();) {
            EObject object = it.next();
            if (object instanceof Profile) {
                EPackage definition = ((Profile) object).getDefinition();
                if (definition != null && definition.getNsURI() != null) {
                    registry.put(definition.getNsURI(), definition);
                    nsURIs.add(definition.getNsURI());
                }
            }
        }
        registered.put(resource, nsURIs);
    }

    /**
     * Removes the definitions registered for the resource from the registry.
     */
    public void unregister(Resource resource) {
        List<String> nsURIs = registered.remove(resource);
        if (nsURIs != null) {
            for (String nsURI : nsURIs) {
                registry.remove(nsURI);
            }
        }
    }
}
