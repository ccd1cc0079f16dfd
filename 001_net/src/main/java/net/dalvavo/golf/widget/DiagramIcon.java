package net.dalvavo.golf.widget;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * The icon that stands for a diagram of some kind in menus and trees. It paints the icon it was
 * made from.
 */
public class DiagramIcon implements Icon, PresenterWidget {
    private final Icon icon;

    public DiagramIcon(Icon icon) {
        this.icon = icon;
    }

    /** The icon it was made from. */
    public Icon getIcon() {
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
