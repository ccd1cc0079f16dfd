package app.menu.handlers;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.TreeSet;

import javax.swing.ImageIcon;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gives the icon theme whose icons can be put on mind map topics. The theme is read once from
 * the resource {@value #THEME_RESOURCE}: each key is an icon's uuid and its value the icon's
 * description; the image of an icon is the resource {@value #ICON_FOLDER}{@code <uuid>.png}.
 */
public final class IconThemeManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(IconThemeManager.class);

    static final String THEME_RESOURCE = "/app/menu/handlers/mindmap_icons.properties";
    static final String ICON_FOLDER = "/app/menu/handlers/mindmap_icons/";

    private static IconThemeManager instance;

    private IconTheme activeTheme;
    private boolean loaded;

    private IconThemeManager() {
    }

    public static synchronized IconThemeManager getInstance() {
        if (instance == null) {
            instance = new IconThemeManager();
        }
        return instance;
    }

    /**
     * The active theme; null when no theme is installed.
     */
    public synchronized IconTheme getActiveTheme() {
        if (!loaded) {
            loaded = true;
            activeTheme = loadTheme();
        }
        return activeTheme;
    }

    private static IconTheme loadTheme() {
        final Properties properties = new Properties();
        try (InputStream in = IconThemeManager.class.getResourceAsStream(THEME_RESOURCE)) {
            if (in == null) {
                return null;
            }
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            LOGGER.warn("Cannot read the icon theme {}", THEME_RESOURCE, e);
            return null;
        }
        final IconTheme theme = new IconTheme("default");
        for (String uuid : new TreeSet<>(properties.stringPropertyNames())) {
            final URL image = IconThemeManager.class.getResource(ICON_FOLDER + uuid + ".png");
            if (image == null) {
                LOGGER.warn("No image for the icon {}", uuid);
                continue;
            }
            final String description = properties.getProperty(uuid);
            theme.addIcon(new MindmapIcon(uuid, description.isEmpty() ? null : description, new ImageIcon(image)));
        }
        return theme;
    }
}
