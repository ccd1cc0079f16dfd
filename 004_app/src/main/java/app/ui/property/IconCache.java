package app.ui.property;

import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.edit.provider.ComposedImage;

import app.ui.Dpi;

/**
 * Icons of the program, each loaded once, and the scaling of sizes for the screen.
 */
public final class IconCache {

    public static final IconCache instance = new IconCache();
    public static final IconCache INSTANCE = instance;
    public static final IconCache shared = instance;

    /** Loads icons named by URI, "platform:/plugin/..." ones from the class path. */
    public static final Dpi.IconLoader iconLoader = Dpi.icons;

    private final Map<Object, Icon> icons = new ConcurrentHashMap<Object, Icon>();

    private IconCache() {
    }

    /**
     * The icon for an image as item providers give it: a URL, a URI, an icon, an AWT image or a
     * composed image (shown by its first part). Null for null and for what is not an image.
     * Icons loaded from a URL or a URI are kept and handed out again.
     */
    public Icon getIcon(Object image) {
        if (image == null) {
            return null;
        }
        if (image instanceof ComposedImage) {
            List<Object> parts = ((ComposedImage) image).getImages();
            return parts.isEmpty() ? null : getIcon(parts.get(0));
        }
        if (image instanceof URL || image instanceof URI) {
            Icon icon = icons.get(image.toString());
            if (icon == null) {
                icon = image instanceof URL ? new ImageIcon((URL) image) : iconLoader.loadIcon((URI) image);
                if (icon != null) {
                    icons.put(image.toString(), icon);
                }
            }
            return icon;
        }
        return Dpi.CONVERTER.convert(image, null);
    }

    /** The scale of the screen: 1.0 at 96 dpi, 2.0 on a doubled screen. */
    public static double getScale() {
        return Dpi.getScaleFactor();
    }

    /** A size in pixels at 96 dpi, scaled for the screen and rounded. */
    public static int scale(int size) {
        return (int) Math.round(size * getScale());
    }

    /** A length at 96 dpi, scaled for the screen, not rounded. */
    public static double scale(double size) {
        return size * getScale();
    }

    public static int scaled(int size) {
        return scale(size);
    }

    public static int scaleInt(int size) {
        return scale(size);
    }

    public static int widthOf(int width) {
        return scale(width);
    }
}
