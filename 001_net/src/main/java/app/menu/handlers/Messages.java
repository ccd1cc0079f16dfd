package app.menu.handlers;

import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

import app.PreferenceStore;

import common.MessageBundle;
import common.ResourceSet;

/**
 * Entry point to the settings and the message texts. The settings fields all work on the one
 * settings store (see UserSettings), whichever of them a caller uses; start-up replaces
 * settings with a fresh instance once it begins.
 */
public class Messages {

    public static UserSettings settings = new UserSettings();

    public static MessageProperties properties = new MessageProperties();

    /** The user's preferences, over the default settings: the settings themselves. */
    public static PreferenceStore preferences = settings;

    /**
     * The option asking the colour chooser for a plain colour choice; not being text it leaves the
     * title to the texts.
     */
    public static final Integer CHOOSE_COLOR = Integer.valueOf(0);

    /** A title for the colour chooser that overrides the bundle's; null keeps the bundle's. */
    public static String colorDialogTitle;

    public static UserSettings INSTANCE = settings;

    public static UserSettings instance = settings;

    public static UserSettings store = settings;

    public static UserSettings bundle = settings;

    public static final UserSettings DEFAULT = settings;

    private static final Map<String, MessageBundle> namedBundles = new ConcurrentHashMap<>();

    private static final String DIAGRAM_RESOURCES = "app.menu.handlers.diagram";

    private static ResourceSet diagramResources;

    public static UserSettings getSettings() {
        return settings;
    }

    /**
     * The settings store, for lookups that may find nothing (null).
     */
    public static UserSettings getInstance() {
        return settings;
    }

    public static MessageBundle getBundle() {
        return MessageResources.getBundle();
    }

    /**
     * The texts of the project views and menus, which are part of the application's messages.
     */
    public static MessageBundle getProjectBundle() {
        return MessageResources.getBundle();
    }

    public static MessageBundle getMessageBundle() {
        return MessageResources.getBundle();
    }

    /**
     * The resources that declare the actions of the diagram editor (bundle "diagram" beside this
     * class), loaded on first use; null when the application ships none.
     */
    public static synchronized ResourceSet getDiagramResources() {
        if (diagramResources == null) {
            try {
                diagramResources = new ResourceSet(DIAGRAM_RESOURCES);
            } catch (MissingResourceException e) {
                return null;
            }
        }
        return diagramResources;
    }

    public static MessageResources loadResources() {
        return MessageResources.getInstance();
    }

    /** The text of the key in the general messages. */
    public static String get(String key) {
        return getBundle().getString(key);
    }

    public static String getEdition() {
        return MessageResources.getEdition();
    }

    /**
     * The text of a key in the named bundle ("app.menu.handlers.<name>"). When the application
     * ships no such bundle, the general messages are used.
     */
    public static String getString(String bundleName, String key) {
        MessageBundle named = namedBundles.computeIfAbsent(bundleName, name -> {
            String baseName = "app.menu.handlers." + name;
            try {
                ResourceBundle.getBundle(baseName, java.util.Locale.getDefault(), Messages.class.getClassLoader());
                return new Preferences2(baseName);
            } catch (MissingResourceException e) {
                return MessageResources.getBundle();
            }
        });
        return named.getString(key);
    }

    /**
     * The folder of the log files: the system property "dalvavo.config.logdir" when set, else
     * the configuration folder.
     */
    public static String getLogDirectoryPath() {
        String dir = System.getProperty("dalvavo.config.logdir");
        if (dir != null && !dir.isEmpty()) {
            return dir;
        }
        return MessageResources.getConfigLocation();
    }

    /** Whether dialogs put their cancel button first, as on the Mac. */
    public static boolean isReverseButtonOrder() {
        return MessageResources.isReverseButtonOrder();
    }
}
