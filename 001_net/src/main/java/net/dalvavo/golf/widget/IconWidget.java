package net.dalvavo.golf.widget;

import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * An icon shown in a menu or a tree.
 */
public class IconWidget implements ImageWidget {
    private final ImageIcon icon;

    public IconWidget(Image image) {
        this.icon = new ImageIcon(image);
    }

    public IconWidget(ImageIcon icon) {
        this.icon = icon;
    }

    public ImageIcon getImageIcon() {
        return icon;
    }

    @Override
    public Icon getIcon() {
        return icon;
    }

    @Override
    public Image getImage() {
        return icon.getImage();
    }

    @Override
    public Object getIconSource() {
        return icon.getDescription();
    }
}
