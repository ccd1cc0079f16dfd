package net.dalvavo.jmodel;

import org.eclipse.uml2.uml.Property;

/**
 * Navigability of association ends.
 */
public final class NavigabilityUtil {
    private NavigabilityUtil() {
    }

    /**
     * True when the end is navigable; false for no end.
     */
    public static boolean isNavigable(Property end) {
        return end != null && end.isNavigable();
    }
}
