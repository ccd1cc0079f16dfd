package net.dalvavo.notation.mindmap;

import net.dalvavo.dd.di.Edge;

/**
 * The branch drawn from a topic to one of its sub-topics. The sub-topic owns its branch: setting
 * the target topic attaches the branch to it, and the source is the target's parent topic.
 */
public interface MMBranchEdge extends Edge, MMDiagramElement {

	/**
	 * The sub-topic the branch leads to, or null while the branch is attached to none.
	 */
	MMTopicShape getTargetTopic();

	/**
	 * Attaches the branch to the topic, taking the place of the topic's former branch.
	 */
	void setTopic(MMTopicShape topic);
}
