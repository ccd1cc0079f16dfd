package app.ui.property;

import java.awt.Color;

/**
 * A paint that fills with one colour (its opacity kept).
 */
public class SolidPaint extends Color {

    private static final long serialVersionUID = 1L;

    public SolidPaint(Color color) {
        super(color.getRGB(), true);
    }
}
