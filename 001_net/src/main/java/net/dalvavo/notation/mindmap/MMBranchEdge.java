package net.dalvavo.notation.mindmap;

import net.dalvavo.dd.di.Edge;

/**
 * The branch drawn from a topic to one of its sub-topics. The sub-topic owns its branch: setting
 * the target topic attaches the branch to it, and the source is the target's parent topic.
 */
public interface MMBranchEdge extends MMEdge {

	/**
	 * The sub-topic the branch leads to, or null while the branch is attached to none.
	 */
	MMTopicShape getTargetTopic();

	/**
	 * Attaches the branch to the topic, taking the place of the topic's former branch.
	 */
	void setTopic(MMTopicShape topic);
	/** The same as {@link #setLineConstraint(net.dalvavo.notation.LineConstraint)}. */
	default void setRoute(net.dalvavo.notation.LineConstraint route) {
		setLineConstraint(route);
	}

	/** The same as {@link #setStyle(net.dalvavo.dd.dg.Style)}, for the style the branch is drawn with. */
	default void setLineStyle(net.dalvavo.dd.dg.Style style) {
		setStyle(style);
	}
	/**
	 * Joins the branch to the topic again after the topic moved in the tree: it leads from the
	 * topic's parent to the topic.
	 */
	default void update(MMTopicShape topic) {
		setSource(topic.getParentTopic());
		setTarget(topic);
	}
}
