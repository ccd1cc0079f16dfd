package app;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.uml2.uml.Profile;

/**
 * Tells which profiles may be taken off a model.
 */
public final class ProfileChecker {

    private ProfileChecker() {
    }

    /**
     * Whether the profile cannot be unapplied: it is one of the profiles that ship with the UML
     * libraries (loaded through a "pathmap" URI), on which models rely.
     */
    public static boolean isUnappliable(Profile profile) {
        Resource resource = profile.eResource();
        if (resource == null || resource.getURI() == null) {
            return false;
        }
        URI uri = resource.getURI();
        return "pathmap".equals(uri.scheme());
    }
}
