package app.ui.property;

import org.eclipse.osgi.util.NLS;

/**
 * Fills the public static String fields of message classes from their bundles: each field gets
 * the message whose key is the field's name.
 */
public final class NlsInitializer {

    private NlsInitializer() {
    }

    /**
     * Reads the bundle (a properties file named by its base name on the class path, such as
     * "net.dalvavo.ui.product.messages") into the fields of the class.
     */
    public static void initializeMessages(String bundleName, Class<?> messagesClass) {
        NLS.initializeMessages(bundleName, messagesClass);
    }

    /**
     * As initializeMessages; the owner names the part of the program the messages belong to,
     * which does not change where the bundle is found.
     */
    public static void initializeMessages(String bundleName, Class<?> messagesClass, String owner) {
        initializeMessages(bundleName, messagesClass);
    }
}
