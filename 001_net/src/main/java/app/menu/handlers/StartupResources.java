package app.menu.handlers;

import javax.swing.UIManager;

/**
 * Resources the main view needs before it is built: the settings, the message texts, and the
 * texts of Swing's standard dialog buttons in the user's language.
 */
public class StartupResources {

    private static final String[] OPTION_PANE_KEYS = {
        "OptionPane.okButtonText",
        "OptionPane.cancelButtonText",
        "OptionPane.yesButtonText",
        "OptionPane.noButtonText",
    };

    /**
     * Button texts are taken from the messages only where they define them; otherwise Swing's
     * own stay.
     */
    public static void load() {
        if (Messages.settings == null) {
            Messages.settings = new UserSettings();
        }
        MessageResources messages = MessageResources.getInstance();
        for (String key : OPTION_PANE_KEYS) {
            if (messages.containsKey(key)) {
                UIManager.put(key, messages.getString(key));
            }
        }
    }
}
