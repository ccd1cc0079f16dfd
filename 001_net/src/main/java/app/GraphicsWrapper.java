package app;

import java.awt.Graphics2D;

import shared.GraphicsTarget;

/**
 * Hands the graphics of an image or a printer page to a diagram painter as its target.
 */
public class GraphicsWrapper extends GraphicsTarget {

    public GraphicsWrapper(Graphics2D graphics) {
        super(graphics);
    }
}
