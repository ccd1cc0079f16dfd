package app.menu.handlers;

import java.text.MessageFormat;

/**
 * Checks the Java runtime the application runs on against the supported version and vendors.
 */
public class JavaVersionChecker {

    /**
     * The lowest Java feature release the application runs on.
     */
    static final int REQUIRED_VERSION = 17;

    public static boolean isSupportedVersion() {
        return Runtime.version().feature() >= REQUIRED_VERSION;
    }

    /**
     * The vendor is supported when its name contains one of the names listed in the setting
     * "basic.supported_java_vm_vendors" (comma separated, case ignored).
     */
    public static boolean isSupportedVendor() {
        String vendor = getVendor().toLowerCase();
        for (String name : ColorFormatter.split(Messages.settings.getString("basic.supported_java_vm_vendors"))) {
            if (!name.isEmpty() && vendor.contains(name.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    public static String getVendorWarning() {
        return MessageFormat.format(MessageResources.getBundle().getString("java.vm.vendor.warning"), getVendor());
    }

    public static String getVersionWarning() {
        return MessageFormat.format(MessageResources.getBundle().getString("java.version.warning"),
                System.getProperty("java.version"), String.valueOf(REQUIRED_VERSION));
    }

    private static String getVendor() {
        String vendor = System.getProperty("java.vm.vendor");
        return vendor != null ? vendor : String.valueOf(System.getProperty("java.vendor"));
    }
}
