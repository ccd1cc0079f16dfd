package app.mindmap.ui;

import app.menu.handlers.Bounds2;

/**
 * A rectangle drawn over a mind map while a topic is dragged, showing where it would go. A
 * negative width or height hides it.
 */
public class RectFeedback extends Bounds2 {

	public RectFeedback(double x, double y, double width, double height) {
		super(x, y, width, height);
	}

	public void setLocation(double x, double y) {
		moveTo(x, y);
	}

	/** The stroke of the outline, as the line style of the item: 0 none, 3 dashed, 4 thicker dashes. */
	public void setStrokeKind(byte strokeKind) {
		setLineStyle(strokeKind);
	}

	/** The fill of the inside, as the fill style of the item: 0 none. */
	public void setFillKind(byte fillKind) {
		setFillStyle(fillKind);
	}
}
