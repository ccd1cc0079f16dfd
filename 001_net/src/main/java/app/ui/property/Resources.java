package app.ui.property;

import java.awt.ComponentOrientation;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Static access to the program's resource bundles and to facts about the platform and the
 * edition. Each bundle is loaded once, on first use, from app/ui/property/res/NAME.properties
 * on the class path, and "app" from the program's messages that its dialogs show too
 * (app/menu/handlers/messages.properties); a bundle that is not there reads as empty.
 */
public final class Resources {

    private static final String BASE = "app.ui.property.res.";

    private static final String APP_MESSAGES = "app.menu.handlers.messages";

    private static final Map<String, ConfigReader> READERS = new HashMap<String, ConfigReader>();

    private Resources() {
    }

    private static synchronized ConfigReader reader(String name) {
        ConfigReader reader = READERS.get(name);
        if (reader == null) {
            reader = ConfigReader.load("app".equals(name) ? APP_MESSAGES : BASE + name);
            READERS.put(name, reader);
        }
        return reader;
    }

    /** The main message bundle of the program. */
    public static ConfigReader getInstance() {
        return reader("messages");
    }

    public static ConfigReader getBundle() {
        return getInstance();
    }

    public static ConfigReader getMessages() {
        return getInstance();
    }

    public static ConfigReader messages() {
        return getInstance();
    }

    public static ConfigReader getCurrent() {
        return getInstance();
    }

    public static ResourceBundle getResourceBundle() {
        ResourceBundle bundle = getInstance().getBundle();
        if (bundle == null) {
            return ResourceBundle.getBundle(BASE + "messages");
        }
        return bundle;
    }

    public static ConfigReader getConfig() {
        return reader("system");
    }

    public static ConfigReader getConfigReader() {
        return getConfig();
    }

    public static ConfigReader getSystemResources() {
        return getConfig();
    }

    public static ConfigReader getProperties() {
        return getConfig();
    }

    public static ConfigReader getViewResources() {
        return reader("view");
    }

    public static ConfigReader getDiagramViewBundle() {
        return diagramMessages();
    }

    public static ConfigReader getProjectViewBundle() {
        return getViewResources();
    }

    public static ConfigReader diagramMessages() {
        return reader("diagram");
    }

    public static ConfigReader judeMessages() {
        return reader("app");
    }

    public static ConfigReader getAppResources() {
        return reader("app");
    }

    public static ConfigReader getUmlResources() {
        return reader("uml");
    }

    public static ConfigReader getLabels() {
        return getUmlResources();
    }

    public static ConfigReader getLabelResource() {
        return getUmlResources();
    }

    public static ConfigReader getErResources() {
        return reader("er");
    }

    public static ConfigReader getMessageResources() {
        return reader("app");
    }

    public static ConfigReader getMenuMessages() {
        return reader("menu");
    }

    public static ConfigReader getManagementResources() {
        return reader("management");
    }

    public static ConfigReader getProductResources() {
        return reader("product");
    }

    private static String config(String key) {
        String value = getConfig().getString(key);
        return value == null ? "" : value;
    }

    /** The edition letter of the product, from the "product.edition" entry. */
    public static String getEdition() {
        return config("product.edition");
    }

    public static String getEditionCode() {
        return getEdition();
    }

    public static String getProjectType() {
        return config("product.project_type");
    }

    public static String keymapType() {
        return config("keymap.type");
    }

    /** "J" when the program runs in Japanese, otherwise "E". */
    public static String getLanguage() {
        return "ja".equals(Locale.getDefault().getLanguage()) ? "J" : "E";
    }

    public static String getLocale() {
        return getLanguage();
    }

    public static boolean isMac() {
        return System.getProperty("os.name", "").toLowerCase(Locale.ROOT).startsWith("mac");
    }

    public static boolean isMacStyle() {
        return isMac();
    }

    /** Dialogs put Cancel before OK where the platform does so (Mac). */
    public static boolean isCancelFirst() {
        return isMac();
    }

    public static boolean isCancelButtonFirst() {
        return isCancelFirst();
    }

    public static boolean isButtonOrderReversed() {
        return isCancelFirst();
    }

    public static boolean isRightToLeft() {
        return !ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight();
    }

    /** The installation directory: system property "app.dir", else the working directory. */
    public static String getAppDir() {
        return System.getProperty("app.dir", System.getProperty("user.dir"));
    }

    public static String getWorkdir() {
        return System.getProperty("user.dir");
    }

    public static String getDefaultDirectory() {
        return System.getProperty("user.home");
    }
}
