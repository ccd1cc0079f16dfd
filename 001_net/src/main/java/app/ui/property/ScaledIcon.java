/*
 * Wraps an image, or any icon first painted into an image, as an ImageIcon whose reported size and
 * drawing are both multiplied by one fixed scale, so layout and painting agree.
 */
package app.ui.property;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * An icon drawn at a scale of another icon or of an image: a scale of 0.5 draws a 32 by 32 icon
 * at 16 by 16.
 */
public class ScaledIcon extends ImageIcon {

    private static final long serialVersionUID = 1L;

    private final double scale;

    public ScaledIcon(Image image, double scale) {
        super(image);
        this.scale = scale;
    }

    public ScaledIcon(Icon icon, double scale) {
        this(toImage(icon), scale);
    }

    private static Image toImage(Icon icon) {
        if (icon instanceof ImageIcon) {
            return ((ImageIcon) icon).getImage();
        }
        // Icons that are not ImageIcons are painted once, into an ARGB image at least 1 by 1
        // because BufferedImage rejects a zero size; later changes to that icon are not seen.
        BufferedImage image = new BufferedImage(Math.max(icon.getIconWidth(), 1), Math.max(icon.getIconHeight(), 1),
                BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        try {
            icon.paintIcon(null, g, 0, 0);
        } finally {
            g.dispose();
        }
        return image;
    }

    @Override
    public int getIconWidth() {
        // Rounded to the nearest pixel: a width of 15 at scale 0.5 gives 7.5, reported as 8.
        return (int) Math.round(super.getIconWidth() * scale);
    }

    @Override
    public int getIconHeight() {
        return (int) Math.round(super.getIconHeight() * scale);
    }

    @Override
    public synchronized void paintIcon(Component c, Graphics g, int x, int y) {
        // Works on a copy of the graphics, so the translate and scale stay off the caller's
        // context.
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            // Translating before scaling keeps x and y in unscaled pixels.
            g2.translate(x, y);
            g2.scale(scale, scale);
            g2.drawImage(getImage(), 0, 0, c);
        } finally {
            g2.dispose();
        }
    }
}
