package net.dalvavo.notation.mindmap;

/**
 * The outline drawn around a topic and its sub-topics. The diagram owns it; it and its topic
 * refer to each other.
 */
public interface MMBoundaryShape extends MMShape {

	/**
	 * The topic the boundary surrounds, or null.
	 */
	MMTopicShape getTopic();

	void setTopic(MMTopicShape topic);
}
