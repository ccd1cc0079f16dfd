package app.ui.property;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * An icon drawn at a scale of another icon or of an image: a scale of 0.5 draws a 32 by 32 icon
 * at 16 by 16.
 */
public class ScaledIcon implements Icon {

    private final Icon icon;

    private final double scale;

    public ScaledIcon(Icon icon, double scale) {
        this.icon = icon;
        this.scale = scale;
    }

    public ScaledIcon(Image image, double scale) {
        this(new ImageIcon(image), scale);
    }

    @Override
    public int getIconWidth() {
        return (int) Math.round(icon.getIconWidth() * scale);
    }

    @Override
    public int getIconHeight() {
        return (int) Math.round(icon.getIconHeight() * scale);
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g2.translate(x, y);
            g2.scale(scale, scale);
            icon.paintIcon(c, g2, 0, 0);
        } finally {
            g2.dispose();
        }
    }
}
