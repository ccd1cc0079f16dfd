package app.menu.handlers;

import java.awt.Image;

import javax.swing.ImageIcon;

import net.dalvavo.golf.widget.DiagramIcon;
import net.dalvavo.golf.widget.ImageWidget;

/**
 * An image shown on diagrams and exported with them, held as an icon.
 */
public class LogoElement extends DiagramIcon implements ImageWidget {
    private final ImageIcon icon;

    public LogoElement(ImageIcon icon) {
        super(icon);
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
}
