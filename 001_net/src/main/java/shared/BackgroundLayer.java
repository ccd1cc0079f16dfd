package shared;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * The bottom layer of a diagram: it fills the visible area with the background colour. With an
 * alpha below 1 the background shows through, with 0 it is not painted at all, as for images
 * with a transparent background.
 */
public class BackgroundLayer {

	private final Color color = Color.WHITE;

	private float alpha = 1.f;

	/**
	 * The opacity of the background, from 0 (transparent) to 1 (opaque).
	 */
	public void setAlpha(float alpha) {
		this.alpha = Math.max(0.f, Math.min(1.f, alpha));
	}

	public void paint(Graphics2D g, Rectangle2D area) {
		if (alpha <= 0.f) {
			return;
		}
		Composite old = g.getComposite();
		Color oldColor = g.getColor();
		try {
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
			g.setColor(color);
			g.fill(area);
		} finally {
			g.setComposite(old);
			g.setColor(oldColor);
		}
	}
}
