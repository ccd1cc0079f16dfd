package app.ui;

import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.BaseMultiResolutionImage;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.eclipse.emf.common.util.URI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Display resolution: the scale of the screen, icons for several scales and icons loaded by
 * plug-in URI.
 */
public final class Dpi {

    private static final Logger LOG = LoggerFactory.getLogger(Dpi.class);

    /**
     * Turns images into icons that hold a variant for each requested scale.
     */
    public static final IconConverter CONVERTER = new IconConverter();

    /**
     * Loads icons named by "platform:/plugin/&lt;bundle&gt;/&lt;path&gt;" URIs from the class path.
     */
    public static final IconLoader icons = new IconLoader();

    /**
     * The converter under the name menu code uses.
     */
    public static final IconConverter converter = CONVERTER;

    /**
     * The icon loader under the name menu code uses.
     */
    public static final IconLoader INSTANCE = icons;

    /**
     * The icon loader under the name the decorators use.
     */
    public static final IconLoader DEFAULT = icons;

    private Dpi() {
    }

    /**
     * The scale of the default screen (1.0 for 96 dpi, 2.0 for a doubled screen), or 1.0 without
     * a screen.
     */
    public static double getScaleFactor() {
        if (GraphicsEnvironment.isHeadless()) {
            return 1.0;
        }
        double scale = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                .getDefaultConfiguration().getDefaultTransform().getScaleX();
        return scale > 0 ? scale : 1.0;
    }

    /**
     * The size in pixels for a size given at 96 dpi, rounded: 20 gives 30 on a screen of scale
     * 1.5.
     */
    public static int scale(int size) {
        return (int) Math.round(size * getScaleFactor());
    }

    /**
     * A display scale, such as 1.5 or 2.0.
     */
    public static final class Scale implements Comparable<Scale> {
        private final double factor;

        public Scale(double factor) {
            if (!(factor > 0)) {
                throw new IllegalArgumentException("factor must be positive: " + factor);
            }
            this.factor = factor;
        }

        public double getFactor() {
            return factor;
        }

        @Override
        public int compareTo(Scale other) {
            return Double.compare(factor, other.factor);
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof Scale && ((Scale) obj).factor == factor;
        }

        @Override
        public int hashCode() {
            return Double.hashCode(factor);
        }

        @Override
        public String toString() {
            return "Scale[" + factor + "]";
        }
    }

    /**
     * Marks a kind of input event that a mode takes.
     */
    public interface EventFilter {
    }

    /**
     * The event filters every mode has.
     */
    public enum EventFilters implements EventFilter {
        /** The events of the pointer and the keyboard. */
        DEFAULT
    }

    /**
     * Turns images into icons for a set of scales.
     */
    public static final class IconConverter {

        private IconConverter() {
        }

        /**
         * The image as an icon at its own size (see {@link #convert(Object, Set)}).
         */
        public Icon convert(Object image) {
            return convert(image, null);
        }

        /**
         * The image as an icon. An icon given with no scales comes back unchanged; otherwise the
         * icon holds the image at its own size and one variant for each scale, so the screen can
         * pick the sharpest. Null for anything that is neither an icon nor an image.
         */
        public Icon convert(Object image, Set<Scale> scales) {
            if (image instanceof Icon && (scales == null || scales.isEmpty())) {
                return (Icon) image;
            }
            Image base = image instanceof ImageIcon ? ((ImageIcon) image).getImage()
                    : image instanceof Image ? (Image) image : null;
            if (base == null) {
                return image instanceof Icon ? (Icon) image : null;
            }
            if (scales == null || scales.isEmpty()) {
                return new ImageIcon(base);
            }
            int width = base.getWidth(null);
            int height = base.getHeight(null);
            if (width <= 0 || height <= 0) {
                return new ImageIcon(base);
            }
            List<Image> variants = new ArrayList<>();
            variants.add(base);
            for (Scale scale : new TreeSet<>(scales)) {
                if (scale.getFactor() != 1.0) {
                    variants.add(base.getScaledInstance((int) Math.round(width * scale.getFactor()),
                            (int) Math.round(height * scale.getFactor()), Image.SCALE_SMOOTH));
                }
            }
            return new ImageIcon(new BaseMultiResolutionImage(variants.toArray(new Image[0])));
        }
    }

    /**
     * Loads icons by URI.
     */
    public static final class IconLoader {

        private static final String PLUGIN_PREFIX = "platform:/plugin/";

        private IconLoader() {
        }

        /**
         * The icon of the URI, or null for no URI (see {@link #loadIcon(URI)}).
         */
        public Icon getIcon(URI uri) {
            return uri == null ? null : loadIcon(uri);
        }

        /**
         * Loads the icon. A "platform:/plugin/&lt;bundle&gt;/&lt;path&gt;" URI names &lt;path&gt; on the class path;
         * other URIs are read as URLs. Null when the image does not exist.
         */
        public Icon loadIcon(URI uri) {
            String text = uri.toString();
            URL url = null;
            if (text.startsWith(PLUGIN_PREFIX)) {
                String rest = text.substring(PLUGIN_PREFIX.length());
                int slash = rest.indexOf('/');
                String path = slash >= 0 ? rest.substring(slash + 1) : rest;
                url = Dpi.class.getClassLoader().getResource(path);
            } else {
                try {
                    url = new URL(text);
                } catch (java.net.MalformedURLException e) {
                    LOG.warn("Cannot read the icon '{}'", uri, e);
                }
            }
            if (url == null) {
                LOG.warn("The icon '{}' is not found", uri);
                return null;
            }
            ImageIcon icon = new ImageIcon(url);
            if (icon.getImageLoadStatus() != MediaTracker.COMPLETE) {
                LOG.warn("The icon '{}' is not found", uri);
                return null;
            }
            return icon;
        }
    }
}
