package common;

import app.menu.handlers.ViewTransform;

/**
 * The part of a diagram a canvas shows: the transform from diagram to canvas coordinates and the
 * size of the visible area in pixels.
 */
public class Viewport extends ViewTransform {
    private int width;
    private int height;

    public Viewport() {
    }

    /**
     * @param width the visible width in pixels
     * @param height the visible height in pixels
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
