package net.dalvavo.golf.widget;

import java.awt.Image;

/**
 * An image that is shown scaled: it gives the image and its natural size.
 */
public class ScalableImage {
    private final Image image;

    public ScalableImage(Image image) {
        this.image = image;
    }

    public Image getImage() {
        return image;
    }

    /**
     * The natural height in pixels, -1 while it is not known yet.
     */
    public int getHeight() {
        return image.getHeight(null);
    }
}
