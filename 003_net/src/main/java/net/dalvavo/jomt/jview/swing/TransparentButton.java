/*
 * A button that paints normally when it is opaque or its background alpha is 255, drawing a
 * disabled button with the enabled look. Otherwise it fills itself with a grey and white
 * checkerboard and paints the translucent background over it, so the transparency shows.
 */
package net.dalvavo.jomt.jview.swing;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

import javax.swing.JButton;

public class TransparentButton extends JButton {

    private static final long serialVersionUID = 8897459034512385774L;

    private final Color checkerColor = new Color(0xcc, 0xcc, 0xcc);

    @Override
    protected void paintComponent(final Graphics g) {
        if (isOpaque() || getBackground().getAlpha() == 255) {
            if (isEnabled()) {
                super.paintComponent(g);
            } else {
                // Enabling briefly lets the UI paint the enabled look, and the state is set back
                // right after.
                setEnabled(true);
                super.paintComponent(g);
                setEnabled(false);
            }
            return;
        }

        // Each tile is 10 by 10 pixels in four 5-pixel squares: white top-left and bottom-right,
        // grey in the other two.
        final int w = 10;
        final int h = 10;

        final BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);

        final Graphics2D big = bi.createGraphics();

        final Rectangle r = new Rectangle(0, 0, w, h);

        big.setColor(Color.WHITE);
        big.fillRect(0, 0, w / 2, h / 2);
        big.fillRect(w / 2, h / 2, w / 2, h / 2);
        big.setColor(checkerColor);
        big.fillRect(w / 2, 0, w / 2, h / 2);
        big.fillRect(0, h / 2, w / 2, h / 2);

        // The anchor at the origin repeats the tile across the whole button.
        final TexturePaint texturePaint = new TexturePaint(bi, r);

        final Graphics2D g2d = (Graphics2D) g;

        g2d.setPaint(texturePaint);
        g2d.fillRect(0, 0, getWidth(), getHeight());

        // On this path the background alpha is below 255, so the checkerboard shows through; no
        // text or icon is painted here.
        g2d.setColor(getBackground());

        g2d.fillRect(0, 0, getWidth(), getHeight());
    }

}
