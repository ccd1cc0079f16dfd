package common;

import java.awt.Color;

import javax.swing.JButton;

import net.dalvavo.golf.widget.ColorValue;

/**
 * Shows a colour on a colour button: the button is filled with it and its tooltip names it.
 */
public class ColorButtonBinder {
    private final JButton button;

    public ColorButtonBinder(JButton button) {
        this.button = button;
    }

    /**
     * A null colour leaves the button as it is.
     */
    public void apply(ColorValue color) {
        if (color == null) {
            return;
        }
        Color awtColor = color.toColor();
        button.setBackground(awtColor);
        button.setToolTipText(String.format("#%02X%02X%02X", awtColor.getRed(), awtColor.getGreen(), awtColor.getBlue()));
        button.repaint();
    }
}
