package net.dalvavo.jomt.jutil;

/**
 * Questions on the stereotypes of the profiles, answered from the user's stereotype settings
 * (see StereotypeInfo).
 */
public final class ProfileUtil {

    private ProfileUtil() {
    }

    /**
     * Whether the stereotype is registered as restricted: its elements take only the restricted
     * set of icon commands.
     */
    public static boolean isStereotypeRestricted(String stereotype) {
        StereotypeInfo info = StereotypeInfo.find(stereotype);
        return info != null && info.isRestricted();
    }
}
