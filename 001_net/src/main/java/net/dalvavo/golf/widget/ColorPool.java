package net.dalvavo.golf.widget;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/**
 * Shares the colour objects: asking twice for the same components gives the same Color.
 */
public final class ColorPool {
    private static final ColorPool INSTANCE = new ColorPool();

    private final Map<Integer, Color> colors = new HashMap<Integer, Color>();

    private ColorPool() {
    }

    public static ColorPool getInstance() {
        return INSTANCE;
    }

    /**
     * The opaque colour of the red, green and blue components (0 to 255 each).
     */
    public synchronized Color getColor(int r, int g, int b) {
        Color color = new Color(r, g, b);
        return colors.computeIfAbsent(color.getRGB(), key -> color);
    }
}
