package net.dalvavo.jomt.jutil;

public class PluginSettings {

    public static boolean isPluginEnabled() {
        String key = "dalvavo.plugin.enabled";
        String value = System.getProperty(key);
        // Only the exact lowercase string "true" enables it; an unset property or "TRUE" does not.
        return value != null && value.equals("true");
    }

}
