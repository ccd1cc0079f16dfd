package net.dalvavo.golf.widget;

import java.awt.Rectangle;

/**
 * A panel of text that grows at its end, such as a message log.
 */
public interface TextPanel extends Widget {
    public void append(String text);

    public String getText();

    /**
     * The bounds of the end of the text, to scroll it into view.
     */
    public Rectangle getEndBounds();

    public void scrollRectToVisible(Rectangle rect);
}
