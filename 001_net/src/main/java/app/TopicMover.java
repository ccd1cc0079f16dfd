package app;

import java.util.List;

import org.eclipse.emf.common.util.EList;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.dc.DCFactory;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMOrientationKind;
import net.dalvavo.notation.mindmap.MMTopicShape;

/**
 * Moves the topics of one mind map: shifts a topic with the topics below it, or hangs a topic
 * under another one.
 */
public class TopicMover {

	protected final MMDiagram diagram;

	public TopicMover(MMDiagram diagram) {
		this.diagram = diagram;
	}

	/**
	 * Shifts the topic and every topic below it by the offset.
	 */
	public void move(MMTopicShape topic, Offset offset) {
		translate(topic, offset.getX(), offset.getY());
		for (MMTopicShape descendant : topic.getDescendants()) {
			translate(descendant, offset.getX(), offset.getY());
		}
	}

	/**
	 * Hangs the source topic under the target topic, as its child at the index among the
	 * target's child topics (-1, or an index past the end, for the last place), and lays out the map.
	 *
	 * @param left whether the topic goes on the left of the central topic when the target is the
	 *            central topic (the callers pass the side they place it on); under any other topic it
	 *            takes that topic's side
	 * @param isDropped whether the topic was dropped with the mouse
	 */
	public void move(MMTopicShape source, MMTopicShape target, int insertIndex, boolean left, boolean isDropped) {
		List<MMTopicShape> children = target.getChildTopics();
		EList<DiagramElement> owned = target.getOwnedObjects();
		int ownedIndex = owned.size();
		if (insertIndex >= 0 && insertIndex < children.size()) {
			ownedIndex = owned.indexOf(children.get(insertIndex));
		}
		if (source.eContainer() == target) {
			int current = owned.indexOf(source);
			owned.move(
					Math.min(current < ownedIndex ? ownedIndex - 1 : ownedIndex, owned.size() - 1), current);
		} else {
			owned.add(ownedIndex, source);
		}
		source.setOrientation(!target.isRoot() ? target.getOrientation() : left ? MMOrientationKind.LEFT : MMOrientationKind.RIGHT);
		// the topic and those below it take their places in their new tree
		new MindMapLayouter(diagram).layout();
	}

	private static void translate(MMTopicShape topic, double dx, double dy) {
		Bounds bounds = topic.getBounds();
		if (bounds != null) {
			topic.setBounds(DCFactory.eINSTANCE.createBounds(bounds.getX() + dx, bounds.getY() + dy,
					bounds.getWidth(), bounds.getHeight()));
		}
	}
}
