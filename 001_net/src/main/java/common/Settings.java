package common;

import java.beans.PropertyChangeListener;

import app.menu.handlers.Messages;

/**
 * Settings that can be read and watched for changes.
 */
public interface Settings {

    /**
     * The user's settings.
     */
    Settings current = Messages.getSettings();

    boolean getBoolean(String key);

    /**
     * The listener hears of every change, with the setting's key as the property name.
     */
    void addPropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);
}
