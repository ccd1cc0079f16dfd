package app;

import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMTopicShape;

/**
 * Moves topics of a mind map to another level of their tree: level 1 for the children of the
 * root, 2 for theirs and so on.
 */
public class TopicLevelSetter {

	private final MMDiagram diagram;

	public TopicLevelSetter(MMDiagram diagram) {
		this.diagram = diagram;
	}

	/**
	 * Moves the topic, with its sub-topics, to the level: up, it becomes the sibling right after
	 * its parent, until it reaches the level; down, it becomes the last child of the sibling
	 * before it, while there is one. A root topic, a topic of another mind map and a level below 1
	 * change nothing.
	 */
	public void setLevel(MMTopicShape topic, int level) {
		if (level < 1 || topic.getParentTopic() == null || topic.getParentDiagram() != diagram) {
			return;
		}
		while (topic.getDepth() > level) {
			MMTopicShape parent = topic.getParentTopic();
			MMTopicShape grandParent = parent.getParentTopic();
			if (grandParent == null) {
				break;
			}
			int index = grandParent.getOwnedObjects().indexOf(parent);
			grandParent.getOwnedObjects().add(index + 1, topic);
		}
		while (topic.getDepth() < level) {
			MMTopicShape upper = topic.getUpperSibling();
			if (upper == null) {
				break;
			}
			upper.getOwnedObjects().add(topic);
		}
	}
}
