package app;

import java.awt.Color;
import java.util.Objects;

import javax.swing.JComponent;

import net.dalvavo.golf.widget.FillStyle;

/**
 * Shows a fill style on a component, such as the button a color was chosen with.
 */
public class ColorApplier {

    private final JComponent target;

    public ColorApplier(JComponent target) {
        this.target = Objects.requireNonNull(target, "target");
    }

    /**
     * Paints the background of the component in the color of the fill; no fill clears it.
     */
    public void apply(FillStyle fillStyle) {
        Color color = fillStyle != null ? fillStyle.getColor() : null;
        target.setBackground(color);
        target.repaint();
    }
}
