package net.dalvavo.jomt.jutil;

import java.awt.Color;

import app.ui.LabelView;

import net.dalvavo.golf.widget.Swatch;

/**
 * Makes the colours and labels diagram nodes are drawn with. The eleven library swatches are the
 * background colours offered for nodes; swatch1 is the default background.
 */
public final class GraphicsFactory {

    private static final GraphicsFactory INSTANCE = new GraphicsFactory();

    private GraphicsFactory() {
    }

    public static GraphicsFactory instance() {
        return INSTANCE;
    }

    public Swatch rgb(int red, int green, int blue) {
        return new Swatch(new Color(red, green, blue));
    }

    /** Light yellow, the default node background. */
    public Swatch swatch1() {
        return rgb(255, 255, 204);
    }

    /** White. */
    public Swatch swatch2() {
        return rgb(255, 255, 255);
    }

    /** Light grey. */
    public Swatch swatch3() {
        return rgb(224, 224, 224);
    }

    /** Light red. */
    public Swatch swatch4() {
        return rgb(255, 204, 204);
    }

    /** Light orange. */
    public Swatch swatch5() {
        return rgb(255, 229, 204);
    }

    /** Light green. */
    public Swatch swatch6() {
        return rgb(204, 255, 204);
    }

    /** Light blue. */
    public Swatch swatch7() {
        return rgb(204, 229, 255);
    }

    /** Light violet. */
    public Swatch swatch8() {
        return rgb(229, 204, 255);
    }

    /** Light pink. */
    public Swatch swatch9() {
        return rgb(255, 204, 229);
    }

    /** Light aqua. */
    public Swatch swatch10() {
        return rgb(204, 255, 255);
    }

    /** Beige. */
    public Swatch swatch11() {
        return rgb(245, 245, 220);
    }

    /** A new, empty label shape. */
    public LabelView createLabel() {
        return new LabelView();
    }
}
