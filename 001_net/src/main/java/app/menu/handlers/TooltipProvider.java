package app.menu.handlers;

import java.awt.Color;
import java.awt.RenderingHints;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.dalvavo.golf.widget.ColorValue;

/**
 * An item on a diagram that shows a tooltip. The constants are the rendering hints and the preset
 * colours the diagram painting and colour commands share.
 */
public interface TooltipProvider {

    Map<RenderingHints.Key, Object> RENDER_OPTIONS = renderOptions();

    /** No preset colours. */
    ColorValue[] NO_COLORS = new ColorValue[0];

    /** The preset font colours: black, white, gray, red, orange, yellow, green, blue and magenta. */
    ColorValue[] FONT_COLORS = {
        new ColorValue(Color.BLACK), new ColorValue(Color.WHITE), new ColorValue(Color.GRAY),
        new ColorValue(Color.RED), new ColorValue(Color.ORANGE), new ColorValue(Color.YELLOW),
        new ColorValue(Color.GREEN), new ColorValue(Color.BLUE), new ColorValue(Color.MAGENTA)
    };

    private static Map<RenderingHints.Key, Object> renderOptions() {
        Map<RenderingHints.Key, Object> options = new HashMap<>();
        options.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        options.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        options.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        options.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        return Collections.unmodifiableMap(options);
    }
}
