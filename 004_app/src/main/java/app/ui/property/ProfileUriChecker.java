package app.ui.property;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Profile;
import org.eclipse.uml2.uml.Stereotype;

/**
 * Questions on profiles: where they come from, whether they can be changed, and whether their
 * URIs are usable.
 */
public final class ProfileUriChecker {

    private ProfileUriChecker() {
    }

    /**
     * The profile that holds the element (the element itself when it is one), or null.
     */
    public static Profile findProfile(EObject element) {
        for (EObject o = element; o != null; o = o.eContainer()) {
            if (o instanceof Profile) {
                return (Profile) o;
            }
        }
        return null;
    }

    /**
     * True for a profile of the project itself; false for one read from a library that comes
     * with the program (a "pathmap:" or plug-in resource), which cannot be changed.
     */
    public static boolean isEditable(Profile profile) {
        Resource resource = profile.eResource();
        if (resource == null || resource.getURI() == null) {
            return true;
        }
        return !isLibraryUri(resource.getURI());
    }

    /**
     * The first stereotype applied to the element that comes from a library profile (one that
     * cannot be changed): the stereotype that makes the element what it is, rather than one the
     * user applied; null when there is none.
     */
    public static Stereotype getBaseStereotype(Element element) {
        for (Stereotype stereotype : element.getAppliedStereotypes()) {
            Profile profile = stereotype.getProfile();
            if (profile != null && !isEditable(profile)) {
                return stereotype;
            }
        }
        return null;
    }

    /**
     * True when the text is no usable profile URI: empty, not a URI, or not absolute (with no
     * scheme, such as "myprofile").
     */
    public static boolean isInvalidUri(String uri) {
        if (uri == null || uri.trim().isEmpty()) {
            return true;
        }
        try {
            return URI.createURI(uri.trim()).isRelative();
        } catch (IllegalArgumentException e) {
            return true;
        }
    }

    private static boolean isLibraryUri(URI uri) {
        return "pathmap".equals(uri.scheme()) || uri.isPlatformPlugin();
    }
}
