package app.mindmap.ui;

/**
 * A movable figure of a topic while it is dragged: a selected topic or a handle of its link.
 */
public interface TopicShapeElement {

	/**
	 * Moves the figure by the distances.
	 */
	void moveTo(double dx, double dy);

	/**
	 * Sets how the figure is drawn (3: a handle on a line).
	 */
	void setStyle(byte style);
}
