package net.dalvavo.jomt.jutil;

import app.menu.handlers.Preferences2;
import app.menu.handlers.MessageResources;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

/**
 * Provides functionality to draw a watermark.
 *
 * <p>The watermark is drawn, and space is reserved for it, only when the product
 * edition is "J". For other editions nothing is drawn and the reported size is 0.</p>
 */
public class WatermarkPainter {
    
    private static final int ICON_SIZE = 15;
    private static final int MARGIN = 5;

    /**
     * Draws a watermark at the bottom-right corner of the given Graphics2D component.
     *
     * @param bg2d   Graphics2D to which the watermark will be drawn
     * @param width width of the component
     * @param height height of the component
     */
    public static void drawWatermark(Graphics2D bg2d, int width, int height) {
        // Insert the same guard as getWatermarkHeight.
        if (!MessageResources.getEdition().equals("J")) {
            return;
        }
        
        // Example with height 400: the icon's top is at 380 and the text baseline at 392, so the
        // text sits 3 px above the margin.
        int watermarkY = height - ICON_SIZE - MARGIN;
        int watermakReserveHeight = 3;
        int watermarkBaseLine = height - watermakReserveHeight - MARGIN;
        int edge = ICON_SIZE;
        // These four settings are restored at the end so that the caller's Graphics2D state is
        // kept.
        Color previousColor = bg2d.getColor();
        Object previousAntialiasing = bg2d.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING);
        Font previousFont = bg2d.getFont();
        Composite previousComposite = bg2d.getComposite();
        bg2d.setColor(Color.GRAY);
        bg2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
             RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        // With SRC_ATOP at 0.5, drawing shows at half opacity only where the destination already
        // has pixels.
        bg2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, 0.5f));
        
        Preferences2 pref = MessageResources.getResources();
        Image watermarkImage = IconLoader.getIcon(pref.getString("product.icon.name")).getImage();
        String watermarkText = pref.getString("product.watermark.label");

        Font sizedFont = new Font("Arial", Font.BOLD, edge);
        bg2d.setFont(sizedFont);
        Rectangle2D bgTextRect = bg2d.getFontMetrics().getStringBounds(watermarkText, bg2d);
        // The text and icon are right-aligned to end MARGIN from the edge. Example: width 800,
        // text width 100 gives x = 680, so the icon spans 780 to 795.
        int watermarkX = (int)(width - edge - bgTextRect.getWidth() - MARGIN);
        bg2d.drawString(watermarkText, watermarkX, watermarkBaseLine);

        bg2d.drawImage(watermarkImage, watermarkX 
            + (int)bgTextRect.getWidth(), watermarkY, edge, edge, null);
        bg2d.setColor(previousColor);
        bg2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, previousAntialiasing);
        bg2d.setFont(previousFont);
        bg2d.setComposite(previousComposite);
    }

    /**
     * Provides the watermark height in pixels.
     *
     * @return watermark height if the product edition is "J"; otherwise 0
     */    
    public static int getWatermarkHeight() {
        if (MessageResources.getEdition().equals("J")) {
            // A fixed value, not measured from the text or icon.
            return 20;
        }
        return 0;
    }

    /**
     * Provides the watermark width in pixels.
     *
     * @return watermark width if the product edition is "J"; otherwise 0
     */    
    public static int getWatermarkWidth() {
        if (MessageResources.getEdition().equals("J")) {
            // A fixed value, not measured from the text or icon.
            return 150;
        }
        return 0;
    }
}
