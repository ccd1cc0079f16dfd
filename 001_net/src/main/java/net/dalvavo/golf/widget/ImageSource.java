package net.dalvavo.golf.widget;

import java.awt.image.ImageObserver;

/**
 * An image to put on a diagram, with its name and size.
 */
public interface ImageSource {

    /** The name of the image, such as its file name. */
    public String getName();

    public int getWidth(ImageObserver observer);

    public int getHeight(ImageObserver observer);
}
