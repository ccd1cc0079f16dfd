package net.dalvavo.golf.widget;

import java.awt.Image;
import java.awt.image.ImageObserver;

import javax.swing.Icon;

/**
 * An image loaded for a diagram or a menu: an icon and the image behind it.
 */
public interface ImageWidget extends ImageSource {
    public Icon getIcon();

    public Image getImage();

    /**
     * Where the image was loaded from, such as a path or URL; null when it was made in memory.
     */
    public Object getIconSource();

    public default int getWidth(ImageObserver observer) {
        Image image = getImage();
        return image == null ? -1 : image.getWidth(observer);
    }

    public default int getHeight(ImageObserver observer) {
        Image image = getImage();
        return image == null ? -1 : image.getHeight(observer);
    }

    /**
     * The last part of the path or URL the image was loaded from; empty when it was made in
     * memory.
     */
    @Override
    public default String getName() {
        Object source = getIconSource();
        if (source == null) {
            return "";
        }
        String path = source.toString().replace('\\', '/');
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
