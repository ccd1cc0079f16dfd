package shared;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

import net.dalvavo.notation.mindmap.MMLabel;

/**
 * How far a mind map label can be resized from each side. A label can grow without limit to any
 * side, but can shrink no smaller than its text, one line of the default font.
 */
public final class LabelBounds {

    private static final Font FONT = new Font(Font.DIALOG, Font.PLAIN, 12);
    private static final FontRenderContext CONTEXT = new FontRenderContext(null, true, true);
    private static final double PADDING = 4;

    private LabelBounds() {
    }

    public static double maxWidthRight(MMLabel label) {
        return Double.MAX_VALUE;
    }

    public static double maxWidthLeft(MMLabel label) {
        return Double.MAX_VALUE;
    }

    public static double maxHeightTop(MMLabel label) {
        return Double.MAX_VALUE;
    }

    public static double maxHeightBottom(MMLabel label) {
        return Double.MAX_VALUE;
    }

    public static double minWidthRight(MMLabel label) {
        return textBounds(label).getWidth() + PADDING;
    }

    public static double minWidthLeft(MMLabel label) {
        return textBounds(label).getWidth() + PADDING;
    }

    public static double minHeightTop(MMLabel label) {
        return textBounds(label).getHeight() + PADDING;
    }

    public static double minHeightBottom(MMLabel label) {
        return textBounds(label).getHeight() + PADDING;
    }

    private static Rectangle2D textBounds(MMLabel label) {
        String text = label.getText();
        return FONT.getStringBounds(text == null || text.isEmpty() ? " " : text, CONTEXT);
    }
}
