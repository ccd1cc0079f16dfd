package app.menu.handlers;

import java.awt.Window;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

import com.formdev.flatlaf.intellijthemes.FlatAllIJThemes;

import com.formdev.flatlaf.FlatLaf;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The look and feel and the Swing resource defaults of the desktop application. begin installs
 * the look and feel named by the setting "ui.look_and_feel" (once) and opens a set-up scope;
 * end closes it, and closing the outermost scope refreshes the windows already shown. Scopes
 * nest. snapshot and restore keep the resource defaults unchanged across work that may alter
 * them.
 */
public class ResourceScope {
    private static final Logger LOG = LoggerFactory.getLogger(ResourceScope.class);

    private static int depth = 0;
    private static boolean installed = false;

    public static synchronized void begin() {
        depth++;
        if (!installed) {
            installed = true;
            installLookAndFeel();
        }
    }

    /**
     * An end without a begin does nothing.
     */
    public static synchronized void end() {
        if (depth == 0) {
            return;
        }
        depth--;
        if (depth == 0) {
            for (Window window : Window.getWindows()) {
                SwingUtilities.updateComponentTreeUI(window);
            }
        }
    }

    private static void installLookAndFeel() {
        // The IntelliJ themes are offered in View > UI and chosen by name (ChangeLookAndFeel).
        for (FlatAllIJThemes.FlatIJLookAndFeelInfo theme : FlatAllIJThemes.INFOS) {
            UIManager.installLookAndFeel(theme);
        }
        String className = Messages.settings != null ? Messages.settings.getString("ui.look_and_feel") : null;
        if (className == null || className.isEmpty()) {
            return;
        }
        try {
            UIManager.setLookAndFeel(className);
        } catch (Exception e) {
            // The look and feel in place stays.
            LOG.warn("look and feel {} could not be set", className, e);
        }
    }

    /**
     * A copy of the current resource defaults.
     */
    public static Map<Object, Object> snapshot() {
        UIDefaults defaults = UIManager.getDefaults();
        Map<Object, Object> copy = new HashMap<>();
        for (Object key : new HashSet<>(defaults.keySet())) {
            Object value = defaults.get(key);
            if (value != null) {
                copy.put(key, value);
            }
        }
        return copy;
    }

    /**
     * Same as snapshot.
     */
    public static Map<Object, Object> save() {
        return snapshot();
    }

    /**
     * Puts back the defaults of a snapshot: values changed since are reset and keys added since
     * are removed.
     */
    public static void restore(Map<?, ?> snapshot) {
        UIDefaults defaults = UIManager.getDefaults();
        for (Object key : new HashSet<>(defaults.keySet())) {
            if (!snapshot.containsKey(key)) {
                UIManager.put(key, null);
            }
        }
        for (Map.Entry<?, ?> entry : snapshot.entrySet()) {
            if (defaults.get(entry.getKey()) != entry.getValue()) {
                UIManager.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /** Whether buttons draw a focus ring: not with the flat look, which marks focus otherwise. */
    public static boolean isFocusPainted() {
        return !isFlatStyle();
    }

    public static boolean isFlatStyle() {
        return UIManager.getLookAndFeel() instanceof FlatLaf;
    }

    public static boolean isDarkTheme() {
        LookAndFeel laf = UIManager.getLookAndFeel();
        return laf instanceof FlatLaf && ((FlatLaf) laf).isDark();
    }

    /**
     * True for the IntelliJ themes, which come on top of FlatLaf's own look and feels.
     */
    public static boolean isCustomTheme() {
        LookAndFeel laf = UIManager.getLookAndFeel();
        return laf != null && laf.getClass().getName().startsWith("com.formdev.flatlaf.intellijthemes.");
    }

    public static boolean isSystemLookAndFeel() {
        LookAndFeel laf = UIManager.getLookAndFeel();
        return laf != null && laf.getClass().getName().equals(UIManager.getSystemLookAndFeelClassName());
    }

    /**
     * Selected tool buttons get a border of their own, except under the FlatLaf look and feels,
     * which mark the selection themselves.
     */
    public static boolean useSelectedBorder() {
        return !isFlatStyle();
    }
}
