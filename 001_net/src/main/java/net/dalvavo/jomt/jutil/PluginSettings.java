package net.dalvavo.jomt.jutil;

import java.util.ServiceLoader;

import com.fenralia.dalvavo.extension.plugin.IPluginManager;

public class PluginSettings {

    /** One loader for the program: it gives the same managers each time, so those started are those stopped. */
    private static final ServiceLoader<IPluginManager> PLUGIN_MANAGERS = ServiceLoader.load(IPluginManager.class);

    /** The plugin managers ServiceLoader finds, started at launch and stopped at quit. */
    public static Iterable<IPluginManager> getPluginManagers() {
        return PLUGIN_MANAGERS;
    }

    public static boolean isPluginEnabled() {
        String key = "dalvavo.plugin.enabled";
        String value = System.getProperty(key);
        // Only the exact lowercase string "true" enables it; an unset property or "TRUE" does not.
        return value != null && value.equals("true");
    }

}
