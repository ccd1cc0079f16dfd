package net.dalvavo.golf.widget;

import java.awt.Graphics;

/**
 * Something that can be drawn on, such as a printer page.
 */
public interface GraphicsContext {
    public Graphics getGraphics();

    /**
     * Limits further drawing to the rectangle.
     */
    public default void setClip(int x, int y, int width, int height) {
        getGraphics().setClip(x, y, width, height);
    }
}
