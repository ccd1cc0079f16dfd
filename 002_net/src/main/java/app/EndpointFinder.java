package app;

import net.dalvavo.notation.mindmap.MMLinkEdge;
import net.dalvavo.notation.mindmap.MMTopicShape;

/**
 * Finds the topics the ends of mind map links are attached to.
 */
public class EndpointFinder {

	/**
	 * The topic at the start of the link: the given one when the start is being moved to it,
	 * otherwise the link's start topic.
	 */
	public MMTopicShape findStart(MMLinkEdge edge, MMTopicShape movedTo) {
		return movedTo != null ? movedTo : edge.getStartTopic();
	}

	/**
	 * The topic at the end of the link: the given one when the end is being moved to it,
	 * otherwise the link's end topic.
	 */
	public MMTopicShape findEnd(MMLinkEdge edge, MMTopicShape movedTo) {
		return movedTo != null ? movedTo : edge.getEndTopic();
	}
}
