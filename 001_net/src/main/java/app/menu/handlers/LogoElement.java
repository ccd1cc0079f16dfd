package app.menu.handlers;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import net.dalvavo.golf.widget.ImageWidget;

/**
 * An image shown on diagrams and exported with them, held as an icon.
 */
public class LogoElement implements Icon, ImageWidget {
    private final ImageIcon icon;

    public LogoElement(ImageIcon icon) {
        this.icon = icon;
    }

    @Override
    public ImageIcon getIcon() {
        return icon;
    }

    @Override
    public Image getImage() {
        return icon != null ? icon.getImage() : null;
    }

    /**
     * The icon the image was made from.
     */
    @Override
    public Object getIconSource() {
        return icon;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        if (icon != null) {
            icon.paintIcon(c, g, x, y);
        }
    }

    @Override
    public int getIconWidth() {
        return icon != null ? icon.getIconWidth() : 0;
    }

    @Override
    public int getIconHeight() {
        return icon != null ? icon.getIconHeight() : 0;
    }
}
