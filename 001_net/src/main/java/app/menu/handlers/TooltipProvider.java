package app.menu.handlers;

import java.awt.RenderingHints;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Drawing settings shared by the diagram views and the image export.
 */
public class TooltipProvider {

    /**
     * Rendering hints for exported images: anti-aliased shapes and text, quality rendering and
     * smooth image scaling.
     */
    public static final Map<RenderingHints.Key, Object> RENDER_OPTIONS;

    static {
        Map<RenderingHints.Key, Object> options = new HashMap<>();
        options.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        options.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        options.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        options.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        RENDER_OPTIONS = Collections.unmodifiableMap(options);
    }

    private TooltipProvider() {
    }
}
