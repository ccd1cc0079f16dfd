package shared;

import java.awt.Graphics;

import net.dalvavo.golf.widget.GraphicsContext;

/**
 * The graphics of a printer page as a context to paint a diagram in.
 */
public class PrintGraphics implements GraphicsContext {

	private final Graphics graphics;

	public PrintGraphics(Graphics graphics) {
		this.graphics = graphics;
	}

	@Override
	public Graphics getGraphics() {
		return graphics;
	}
}
