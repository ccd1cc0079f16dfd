package app.menu.handlers;

import java.awt.ComponentOrientation;
import java.awt.Desktop;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.Locale;

import net.dalvavo.golf.model.ModelOptions;

/**
 * The application's message texts (bundle "messages" beside this class) and product texts
 * (bundle "product"), with facts about the platform and edition that go with them. init loads
 * them for the user's locale; the accessors load them on first use when init has not run.
 */
public class MessageResources extends Preferences2 {

    static final String MESSAGES = "app.menu.handlers.messages";
    static final String PRODUCT = "app.menu.handlers.product";

    private static MessageResources messages;
    private static Preferences2 product;

    public MessageResources(String baseName) {
        super(baseName);
    }

    /**
     * Loads the message and product texts for the current default locale, replacing those
     * loaded before.
     */
    public static synchronized void init() {
        messages = new MessageResources(MESSAGES);
        // the project view's texts, which its dialogs read from here too
        messages.addResource("app.ui.property.res.view");
        product = new Preferences2(PRODUCT);
    }

    private static synchronized MessageResources messages() {
        if (messages == null) {
            init();
        }
        return messages;
    }

    public static MessageResources getInstance() {
        return messages();
    }

    public static MessageResources getBundle() {
        return messages();
    }

    public static MessageResources getMessages() {
        return messages();
    }

    public static MessageResources current() {
        return messages();
    }

    public static MessageResources getResources() {
        return messages();
    }

    public static MessageResources getDefault() {
        return messages();
    }

    /** The base name of the bundle that popup menus take their texts from first. */
    public static String getPrimaryMenuResource() {
        return MESSAGES;
    }

    /** The base name of the bundle that popup menus take the texts of diagram items from. */
    public static String getSecondaryMenuResource() {
        return "app.menu.handlers.diagram";
    }

    public static Preferences2 getProductBundle() {
        return getProductMessages();
    }

    /** The texts of the views. */
    public static MessageResources getViewBundle() {
        return messages();
    }

    public static MessageResources getMessageBundle() {
        return messages();
    }

    /**
     * Whether the desktop of the main window has its own colour (setting ui.desktop_color).
     */
    public static boolean useDesktopColor() {
        return Messages.settings.getBoolean("ui.desktop_color");
    }

    public static synchronized Preferences2 getProductMessages() {
        if (product == null) {
            init();
        }
        return product;
    }

    /**
     * The one-letter code of the edition running. The edition named by the system property
     * "dalvavo.edition" is looked up as "product.edition_code.<edition>" in the product texts;
     * editions not listed there use "product.edition_code".
     */
    public static String getEditionCode() {
        Preferences2 texts = getProductMessages();
        String key = "product.edition_code." + System.getProperty("dalvavo.edition", "dev");
        if (texts.containsKey(key)) {
            return texts.getString(key);
        }
        return texts.getString("product.edition_code");
    }

    public static String getEdition() {
        return getEditionCode();
    }

    /**
     * The one-letter code of the language of the messages in use ("language_code").
     */
    public static String getLanguageCode() {
        return messages().getString("language_code");
    }

    /**
     * The model options set up by the initializer.
     */
    public static ModelOptions getModelOptions() {
        return AppContext2.modelOptions;
    }

    /**
     * The folder of the user's configuration: the system property "dalvavo.config.dir" when set,
     * else ".dalvavo" in the user's home folder.
     */
    public static String getConfigLocation() {
        String dir = System.getProperty("dalvavo.config.dir");
        if (dir != null && !dir.isEmpty()) {
            return dir;
        }
        return System.getProperty("user.home") + File.separator + ".dalvavo";
    }

    /**
     * True when the platform offers desktop integration (opening files, the about and quit
     * events) and there is a display.
     */
    public static boolean isDesktopEnabled() {
        return !GraphicsEnvironment.isHeadless() && Desktop.isDesktopSupported();
    }

    public static boolean isMac() {
        return ColorFormatter.isMacPlatform();
    }

    public static boolean isLinux() {
        return System.getProperty("os.name", "").toLowerCase().startsWith("linux");
    }

    public static boolean isRightToLeft() {
        return !ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight();
    }

    /**
     * On macOS the confirming button comes last, after Cancel.
     */
    public static boolean isReverseButtonOrder() {
        return isMac();
    }

    /** The title of the colour chooser dialog. */
    public static String getColorChooserTitle() {
        return getBundle().getString(ColorChooserDialog.TITLE_KEY);
    }

    /** The texts the colour chooser takes its title and colour names from. */
    public static MessageResources getPalette() {
        return getBundle();
    }

    /** The one-letter code of the edition running, as getEditionCode. */
    public static String getMode() {
        return getEditionCode();
    }

    /** The page to download the product from; empty when the product texts name none. */
    public static String getDownloadUrl() {
        return productText("product.download_url");
    }

    /** The page of the release notes; empty when the product texts name none. */
    public static String getReleaseNoteUrl() {
        return productText("product.release_note_url");
    }

    /** The page of the latest version; empty when the product texts name none. */
    public static String getLatestVersionUrl() {
        return productText("product.latest_version_url");
    }

    private static String productText(String key) {
        Preferences2 texts = getProductMessages();
        return texts.containsKey(key) ? texts.getString(key) : "";
    }

    /**
     * The directory the program is installed in: the setting "dalvavo.home", else the directory
     * holding the program's classes (or its jar).
     */
    public static String getInstallPath() {
        String home = System.getProperty("dalvavo.home");
        if (home != null && !home.isEmpty()) {
            return home;
        }
        try {
            File location = new File(MessageResources.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            return location.getParentFile() == null ? location.getPath() : location.getParent();
        } catch (java.net.URISyntaxException | SecurityException | NullPointerException e) {
            return System.getProperty("user.dir");
        }
    }
}
