package shared;

import java.awt.Graphics2D;

/**
 * A surface to draw on: a screen, an image or a printer page, through its graphics.
 */
public class GraphicsTarget {

	private final Graphics2D graphics;

	public GraphicsTarget(Graphics2D graphics) {
		this.graphics = graphics;
	}

	public Graphics2D getGraphics() {
		return graphics;
	}
}
