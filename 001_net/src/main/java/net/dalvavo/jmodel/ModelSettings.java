package net.dalvavo.jmodel;

/**
 * Settings of the model layer: how diagrams are drawn (shadows, anti-aliasing). Values come from
 * the model defaults; a system property of the same name overrides a default.
 */
public interface ModelSettings {

    /**
     * The value of a boolean setting; false for settings that are not defined.
     */
    static boolean getBoolean(String key) {
        return Boolean.parseBoolean(ModelDefaults.get(key));
    }
}
