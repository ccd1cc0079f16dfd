package net.dalvavo.jomt.jutil;

import net.dalvavo.core.product.LicenseManager;

/**
 * Which edition the program runs as, decided by the licences in force.
 */
public final class EditionUtil {

    private EditionUtil() {
    }

    /**
     * True when a licence in force is not an evaluation licence; without one the program runs as
     * the limited edition.
     */
    public static boolean isFullEdition() {
        return LicenseManager.isActive() && !LicenseManager.isEvaluation();
    }
}
