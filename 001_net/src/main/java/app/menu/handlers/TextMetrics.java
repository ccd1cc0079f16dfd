package app.menu.handlers;

import java.awt.Font;
import java.awt.font.FontRenderContext;

/**
 * Measures text the way the diagrams draw it (anti-aliased, fractional metrics), independent of
 * any screen.
 */
public class TextMetrics {
    private static final FontRenderContext CONTEXT = new FontRenderContext(null, true, true);

    /**
     * The width of the text in the font, in fractional pixels; 0 for empty or null text.
     */
    public static double stringWidth(Font font, String text) {
        if (font == null || text == null || text.isEmpty()) {
            return 0;
        }
        return font.getStringBounds(text, CONTEXT).getWidth();
    }

    /**
     * The width of the text rounded up to whole pixels, as much room as the drawn text needs.
     */
    public static double measureWidth(Font font, String text) {
        return Math.ceil(stringWidth(font, text));
    }

    /** The font text is measured in when none is given: the dialog font, 12 points. */
    private static final Font DEFAULT_FONT = new Font(Font.DIALOG, Font.PLAIN, 12);

    /**
     * The height of one line of text in the font (the default font for null), rounded up to
     * whole pixels: the least height a box showing text can have.
     */
    public static double minHeight(Font font) {
        Font f = font != null ? font : DEFAULT_FONT;
        return Math.ceil(f.getLineMetrics("Mg", CONTEXT).getHeight());
    }

    /** The width of the text in the font, or in the default font for null. */
    static double widthInDefault(Font font, String text) {
        return measureWidth(font != null ? font : DEFAULT_FONT, text);
    }
}
