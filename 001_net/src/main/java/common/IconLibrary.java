package common;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import app.menu.handlers.Messages;
import app.menu.handlers.PlatformInfo;

/**
 * Sizes of the user interface, scaled like the fonts: by the setting "jude.system_scale" (a
 * percentage, never below 100) unless the platform scales the screen itself.
 */
public class IconLibrary {

    private static final String PLUGIN_PREFIX = "platform:/plugin/";

    /** The library the menus load their icons through. */
    public static final IconLibrary shared = new IconLibrary();

    /** The same library as {@link #shared}. */
    public static final IconLibrary DEFAULT = shared;

    /** The same library as {@link #shared}. */
    public static final IconLibrary INSTANCE = shared;

    /**
     * The factor sizes are multiplied by; 1.0 when the platform already scales.
     */
    public static double getScale() {
        if (PlatformInfo.isFixedScale() || PlatformInfo.isScreenScaled() || Messages.settings == null) {
            return 1.0;
        }
        return Math.max(1.0, Messages.settings.getNumber("jude.system_scale") / 100.0);
    }

    /**
     * The size in pixels scaled and rounded, e.g. 10 becomes 13 at 125%.
     */
    public static int scale(int size) {
        return (int) Math.round(size * getScale());
    }

    /**
     * A size given in device-independent pixels, in screen pixels.
     */
    public static int toScreenPixels(int size) {
        return scale(size);
    }

    /**
     * The icon an image URI names: a "platform:/plugin/<bundle>/<path>" URI names <path> on the
     * class path, any other URI is read as a URL. Null when there is no such image.
     */
    public Icon toIcon(String imageURI) {
        if (imageURI == null) {
            return null;
        }
        URL url;
        if (imageURI.startsWith(PLUGIN_PREFIX)) {
            String rest = imageURI.substring(PLUGIN_PREFIX.length());
            int slash = rest.indexOf('/');
            url = slash < 0 ? null : IconLibrary.class.getClassLoader().getResource(rest.substring(slash + 1));
        } else {
            try {
                url = new URL(imageURI);
            } catch (java.net.MalformedURLException e) {
                url = null;
            }
        }
        return url == null ? null : new ImageIcon(url);
    }

    /**
     * The icon for an image as item providers give it: an icon itself, a URL, or an image URI as
     * {@link #toIcon(String)} reads it. Null for anything else.
     */
    public Icon getIcon(Object image) {
        if (image instanceof Icon) {
            return (Icon) image;
        }
        if (image instanceof URL) {
            return new ImageIcon((URL) image);
        }
        if (image == null) {
            return null;
        }
        if (image instanceof String || image instanceof org.eclipse.emf.common.util.URI) {
            return toIcon(image.toString());
        }
        return null;
    }

    /** The small overlay that marks elements with model extensions (common/icons/extension.png). */
    public static Icon extensionIcon() {
        java.net.URL url = IconLibrary.class.getClassLoader().getResource("common/icons/extension.png");
        return url == null ? null : new ImageIcon(url);
    }

    /** The icons the user added, in the order they were added. */
    private final java.util.List<app.mindmap.ui.UserIconModel> registry = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** The shared library. */
    public static IconLibrary instance() {
        return shared;
    }

    /** The icons the user added; adding or removing changes the library. */
    public java.util.List<app.mindmap.ui.UserIconModel> getRegistry() {
        return registry;
    }

    /**
     * Writes the user's icons (id and picture path of each, in order) to "usericons.properties" in
     * the user's configuration folder, within the session's transaction; an icon without a picture
     * is left out.
     *
     * @throws java.io.IOException when the file cannot be written
     */
    public void save(final net.dalvavo.jmodel.ProjectSession session) throws java.io.IOException {
        java.io.File dir = new java.io.File(app.menu.handlers.MessageResources.getConfigLocation());
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new java.io.IOException("cannot create " + dir);
        }
        StringBuilder text = new StringBuilder();
        for (app.mindmap.ui.UserIconModel icon : registry) {
            if (icon.getIcon() != null) {
                text.append(escape(icon.getId())).append('=').append(escape(icon.getIcon())).append('\n');
            }
        }
        java.nio.file.Files.write(new java.io.File(dir, "usericons.properties").toPath(),
                text.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
    }

    /** The text as a properties key or value: backslashes, separators and non-Latin-1 escaped. */
    private static String escape(final String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c == '\\' || c == '=' || c == ':' || c == '#' || c == '!' || c == ' ') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c > 0xff) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
