package app;

import java.awt.geom.Point2D;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMTopicShape;

/**
 * Moves topics of a mind map by an offset, with their sub-topics.
 */
public class ShapeOffsetter {

	private final MMDiagram diagram;

	public ShapeOffsetter(MMDiagram diagram) {
		this.diagram = diagram;
	}

	/**
	 * Moves the topic and all its descendants by the offset; topics without bounds, and a topic of
	 * another mind map, stay.
	 */
	public void offsetShape(MMTopicShape topic, Point2D offset) {
		if (topic.getParentDiagram() != diagram) {
			return;
		}
		move(topic, offset);
		for (MMTopicShape descendant : topic.getDescendants()) {
			move(descendant, offset);
		}
	}

	private static void move(MMTopicShape topic, Point2D offset) {
		Bounds bounds = topic.getBounds();
		if (bounds != null) {
			topic.setBounds(new Bounds(bounds.getX() + offset.getX(), bounds.getY() + offset.getY(), bounds.getWidth(),
					bounds.getHeight()));
		}
	}
}
