package net.dalvavo.jomt.jutil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.ImageIcon;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads icons from the class path, or from the file system when the name is a file path. Loaded
 * icons are cached by name.
 */
public final class IconLoader {

    private static final Logger LOG = LoggerFactory.getLogger(IconLoader.class);

    private static final Map<String, ImageIcon> CACHE = new ConcurrentHashMap<>();

    private IconLoader() {
    }

    /**
     * Returns the icon for the name, cached. A name that cannot be found gives an empty 1x1 icon,
     * so callers can still ask for its image.
     */
    public static ImageIcon getIcon(String name) {
        return CACHE.computeIfAbsent(name, IconLoader::load);
    }

    public static ImageIcon loadIcon(String path) {
        return load(path);
    }

    /**
     * Loads the icon afresh: first as a class path resource (with or without a leading slash),
     * then as a file.
     */
    public static ImageIcon load(String name) {
        URL url = findResource(name);
        if (url != null) {
            return new ImageIcon(url);
        }
        if (name != null && new File(name).isFile()) {
            return new ImageIcon(name);
        }
        LOG.warn("icon not found: {}", name);
        return new ImageIcon(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB));
    }

    private static URL findResource(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        String path = name.startsWith("/") ? name.substring(1) : name;
        ClassLoader loader = IconLoader.class.getClassLoader();
        URL url = loader.getResource(path);
        if (url == null) {
            url = IconLoader.class.getResource(name);
        }
        return url;
    }
}
