package app.menu.handlers;

/**
 * The settings as read afresh: creating one reads the defaults and the user's values again,
 * replacing whatever was loaded before.
 */
public class MessageProperties extends UserSettings {

    public MessageProperties() {
        load();
    }
}
