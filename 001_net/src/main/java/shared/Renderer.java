package shared;

import java.awt.Graphics2D;
import java.util.Map;

import javax.swing.Icon;

/**
 * Draws onto a target with the rendering options set on it.
 */
public class Renderer {

	private final GraphicsTarget target;

	public Renderer(GraphicsTarget target) {
		this.target = target;
	}

	/**
	 * Sets rendering hints, such as anti-aliasing, on the target's graphics.
	 */
	public void setOptions(Map<?, ?> options) {
		if (options != null) {
			target.getGraphics().addRenderingHints(options);
		}
	}

	/**
	 * Draws the icon with its top-left corner at the point.
	 */
	public void paintIcon(Icon icon, int x, int y) {
		Graphics2D g = target.getGraphics();
		icon.paintIcon(null, g, x, y);
	}
}
