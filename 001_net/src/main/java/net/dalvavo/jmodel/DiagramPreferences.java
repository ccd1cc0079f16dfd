package net.dalvavo.jmodel;

/**
 * Preferences of the diagram editor, read from the model settings.
 */
public final class DiagramPreferences {

    private DiagramPreferences() {
    }

    public static boolean getBoolean(String key) {
        return ModelSettings.getBoolean(key);
    }
}
