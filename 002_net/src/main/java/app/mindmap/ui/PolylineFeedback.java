package app.mindmap.ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

/**
 * A line through points drawn over a mind map while a topic is dragged, such as the branch to
 * the topic it would hang from.
 */
public class PolylineFeedback {

	private byte strokeKind = 4;

	private byte fillKind;

	private int lineWidth = 1;

	private Point2D[] points = new Point2D[0];

	/**
	 * The points of the line. The array is kept, not copied, so later changes to its points show.
	 */
	public void setPoints(Point2D[] points) {
		this.points = points != null ? points : new Point2D[0];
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
	 * Draws the line through the points; nothing for fewer than two points.
	 */
	public void draw(Graphics2D g) {
		if (points.length < 2 || strokeKind == 0) {
			return;
		}
		Path2D path = new Path2D.Double();
		path.moveTo(points[0].getX(), points[0].getY());
		for (int i = 1; i < points.length; i++) {
			path.lineTo(points[i].getX(), points[i].getY());
		}
		if (fillKind != 0) {
			path.closePath();
			g.setColor(new Color(0, 0, 255, 40));
			g.fill(path);
		}
		g.setColor(Color.BLUE);
		g.setStroke(RectFeedback.FeedbackStrokes.create(strokeKind, lineWidth));
		g.draw(path);
	}
}
