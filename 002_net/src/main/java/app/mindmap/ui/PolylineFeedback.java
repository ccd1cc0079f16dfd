package app.mindmap.ui;

import app.menu.handlers.LineShape;

/**
 * A line through points drawn over a mind map while a topic is dragged, such as the branch to
 * the topic it would hang from.
 */
public class PolylineFeedback extends LineShape {

	/** The stroke of the line, as the line style of the item. */
	public void setStrokeKind(byte strokeKind) {
		setLineStyle(strokeKind);
	}

	/** The fill of the inside, as the fill style of the item: 0 none. */
	public void setFillKind(byte fillKind) {
		setFillStyle(fillKind);
	}
}
