package net.dalvavo.jomt.jview.swing;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JButton;

/**
 * A button showing a colour: its background is painted as a swatch inside the border, also when
 * the look and feel does not fill the content area.
 */
public class ColorButton extends JButton {

    private static final long serialVersionUID = 1L;

    private static final int MARGIN = 3;

    public ColorButton() {
        setFocusPainted(false);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Insets insets = getInsets();
        int x = Math.min(insets.left, MARGIN);
        int y = Math.min(insets.top, MARGIN);
        int width = getWidth() - x - Math.min(insets.right, MARGIN);
        int height = getHeight() - y - Math.min(insets.bottom, MARGIN);
        if (width <= 0 || height <= 0) {
            return;
        }
        Color color = getBackground();
        g.setColor(isEnabled() ? color : color.brighter());
        g.fillRect(x, y, width, height);
        g.setColor(Color.GRAY);
        g.drawRect(x, y, width - 1, height - 1);
    }
}
