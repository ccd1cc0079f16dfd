package app.mindmap.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * A rectangle drawn over a mind map while a topic is dragged, showing where it would go. A
 * negative width or height hides it.
 */
public class RectFeedback {

	/** Stroke kinds: 0 none, 3 dotted, 4 solid. */
	private byte strokeKind = 4;

	/** Fill kinds: 0 none, anything else a translucent fill. */
	private byte fillKind;

	private int lineWidth = 1;

	private double x;

	private double y;

	private double width;

	private double height;

	public RectFeedback(double x, double y, double width, double height) {
		setBounds(x, y, width, height);
	}

	public void setBounds(double x, double y, double width, double height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public void setLocation(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public double getHeight() {
		return height;
	}

	public void setStrokeKind(byte strokeKind) {
		this.strokeKind = strokeKind;
	}

	public void setFillKind(byte fillKind) {
		this.fillKind = fillKind;
	}

	public void setLineWidth(int lineWidth) {
		this.lineWidth = lineWidth;
	}

	/**
	 * Draws the rectangle, unless it is hidden.
	 */
	public void draw(Graphics2D g) {
		if (width < 0 || height < 0) {
			return;
		}
		Rectangle2D rect = new Rectangle2D.Double(x, y, width, height);
		if (fillKind != 0) {
			g.setColor(new Color(0, 0, 255, 40));
			g.fill(rect);
		}
		if (strokeKind != 0) {
			g.setColor(Color.BLUE);
			g.setStroke(FeedbackStrokes.create(strokeKind, lineWidth));
			g.draw(rect);
		}
	}

	/**
	 * The strokes of the feedback figures.
	 */
	static final class FeedbackStrokes {

		private FeedbackStrokes() {
		}

		static BasicStroke create(byte strokeKind, int lineWidth) {
			if (strokeKind == 3) {
				return new BasicStroke(lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f,
						new float[] { 2f, 2f }, 0f);
			}
			return new BasicStroke(lineWidth);
		}
	}
}
