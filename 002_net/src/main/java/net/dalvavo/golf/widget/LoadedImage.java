package net.dalvavo.golf.widget;

import javax.swing.ImageIcon;

/**
 * An image read from a file, such as a user's own icon for mind map topics.
 */
public class LoadedImage extends ImageIcon {
    private static final long serialVersionUID = 1L;

    public LoadedImage(String path) {
        super(path);
        setDescription(path);
    }
}
