package net.dalvavo.golf.widget;

import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * An image with the size it is shown at on a diagram, which may be smaller than its own.
 */
public class ScaledImage implements ImageWidget {

    private final Image image;

    private final double width;

    private final double height;

    public ScaledImage(Image image, double width, double height) {
        this.image = image;
        this.width = width;
        this.height = height;
    }

    public Image getImage() {
        return image;
    }

    /** The width the image is shown at. */
    public double getWidth() {
        return width;
    }

    /** The height the image is shown at. */
    public double getHeight() {
        return height;
    }

    /** The image at the size it is shown at. */
    @Override
    public Icon getIcon() {
        int w = Math.max(1, (int) Math.round(width));
        int h = Math.max(1, (int) Math.round(height));
        return new ImageIcon(image.getScaledInstance(w, h, Image.SCALE_SMOOTH));
    }

    /** Null: the image was made in memory, not loaded from a path or URL. */
    @Override
    public Object getIconSource() {
        return null;
    }
}
