package shared;

import java.awt.Graphics2D;

/**
 * The 2D graphics of a printer page as a context to paint a diagram in.
 */
public class PrintGraphics2D extends PrintGraphics {

	public PrintGraphics2D(Graphics2D graphics) {
		super(graphics);
	}

	@Override
	public Graphics2D getGraphics() {
		return (Graphics2D) super.getGraphics();
	}
}
