package net.dalvavo.golf.widget;

import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * An icon shown in a menu or a tree.
 */
public class IconWidget implements ImageWidget, PresenterWidget {
    private final ImageIcon icon;

    public IconWidget(Image image) {
        this.icon = new ImageIcon(image);
    }

    public IconWidget(ImageIcon icon) {
        this.icon = icon;
    }

    /** Takes the icon as drawn; an ImageIcon is taken as it is; null gives a widget with no icon. */
    public IconWidget(Icon icon) {
        this.icon = toImageIcon(icon);
    }

    private static ImageIcon toImageIcon(Icon icon) {
        if (icon == null || icon instanceof ImageIcon) {
            return (ImageIcon) icon;
        }
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(Math.max(1, icon.getIconWidth()),
                Math.max(1, icon.getIconHeight()), java.awt.image.BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D g = image.createGraphics();
        try {
            icon.paintIcon(null, g, 0, 0);
        } finally {
            g.dispose();
        }
        return new ImageIcon(image);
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
        return icon != null ? icon.getImage() : null;
    }

    @Override
    public Object getIconSource() {
        return icon != null ? icon.getDescription() : null;
    }
}
