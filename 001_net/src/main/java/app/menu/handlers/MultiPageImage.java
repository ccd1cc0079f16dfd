package app.menu.handlers;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * An image of the given size that shows pages one below the other, each scaled to the width of
 * the image with its proportions kept.
 */
public class MultiPageImage extends BufferedImage {

    public MultiPageImage(int width, int height, Image[] pages) {
        super(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = createGraphics();
        try {
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            int y = 0;
            for (Image page : pages) {
                int pageWidth = page.getWidth(null);
                int pageHeight = page.getHeight(null);
                if (pageWidth <= 0 || pageHeight <= 0) {
                    continue;
                }
                int scaledHeight = (int) Math.round((double) pageHeight * getWidth() / pageWidth);
                g.drawImage(page, 0, y, getWidth(), scaledHeight, null);
                y += scaledHeight;
            }
        } finally {
            g.dispose();
        }
    }
}
