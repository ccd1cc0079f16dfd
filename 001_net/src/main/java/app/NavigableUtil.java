package app;

import org.eclipse.uml2.uml.Property;

/**
 * Sets the navigability of association ends.
 */
public final class NavigableUtil {

    private NavigableUtil() {
    }

    /**
     * Makes the end navigable or not; an end of no association is left as it is.
     */
    public static void setNavigable(Property end, boolean navigable) {
        if (end.getAssociation() != null) {
            end.setIsNavigable(navigable);
        }
    }
}
