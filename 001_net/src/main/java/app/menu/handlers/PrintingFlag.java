package app.menu.handlers;

import java.awt.Color;

/**
 * A diagram item that is drawn differently while the diagram is printed or exported, such as a
 * search highlight that is left out of prints. Whether a print is running, and the colour of
 * search highlights, are shared by all items.
 */
public abstract class PrintingFlag extends DiagramItem {

    /** Whether the diagrams are being printed now. */
    public static volatile boolean printing;

    private static volatile Color highlightColor = new Color(60, 255, 60);

    /** Whether the item is drawn on prints at all. */
    public abstract boolean isPrintable();

    /** Switches the item to its look on prints (true) or on screen (false). */
    public abstract void setPrinting(boolean printing);

    public static void setHighlightColor(Color color) {
        highlightColor = color;
    }
}
