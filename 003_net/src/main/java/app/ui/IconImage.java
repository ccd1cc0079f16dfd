package app.ui;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

import net.dalvavo.golf.widget.IconSource;

/**
 * An icon given as the icon source of a menu item. A null icon paints nothing and has no size.
 */
public class IconImage implements Icon, IconSource {

    private final Icon icon;

    public IconImage(Icon icon) {
        this.icon = icon;
    }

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
