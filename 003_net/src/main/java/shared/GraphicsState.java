package shared;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

/**
 * Saves the drawing state of graphics, to put it back after drawing: colour, font and clip, and
 * for 2D graphics also transform, paint, stroke, composite and rendering hints.
 */
public class GraphicsState {

	private Color color;

	private Font font;

	private Shape clip;

	private AffineTransform transform;

	private Paint paint;

	private Stroke stroke;

	private Composite composite;

	private RenderingHints hints;

	public void save(Graphics g) {
		color = g.getColor();
		font = g.getFont();
		clip = g.getClip();
		if (g instanceof Graphics2D) {
			Graphics2D g2 = (Graphics2D) g;
			transform = g2.getTransform();
			paint = g2.getPaint();
			stroke = g2.getStroke();
			composite = g2.getComposite();
			hints = (RenderingHints) g2.getRenderingHints().clone();
		}
	}

	/**
	 * Puts back the state saved last. The transform goes back before the clip, since the clip is
	 * read in the coordinates of the transform it was saved with.
	 */
	public void restore(Graphics g) {
		if (g instanceof Graphics2D && transform != null) {
			Graphics2D g2 = (Graphics2D) g;
			g2.setTransform(transform);
			g2.setPaint(paint);
			g2.setStroke(stroke);
			g2.setComposite(composite);
			g2.setRenderingHints(hints);
		}
		g.setColor(color);
		g.setFont(font);
		g.setClip(clip);
	}
}
