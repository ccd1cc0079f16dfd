package app.ui;

import org.eclipse.osgi.util.NLS;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fills the static message fields of an {@link NLS} class from its bundle.
 */
public final class NlsSupport {

    private static final Logger LOG = LoggerFactory.getLogger(NlsSupport.class);

    private NlsSupport() {
    }

    /**
     * Loads the bundle (a base name such as "net.dalvavo.ui.messages", read from the class path of
     * the message class) into the public static String fields of the class.
     *
     * @param pluginId the plug-in that owns the bundle, named in the log
     */
    public static void initializeMessages(String baseName, Class<?> messagesClass, String pluginId) {
        LOG.debug("Loading the messages '{}' of {} into {}", baseName, pluginId, messagesClass.getName());
        NLS.initializeMessages(baseName, messagesClass);
    }
}
