package net.dalvavo.notation.mindmap;

import java.util.Map;

/**
 * The outline drawn around a topic and its sub-topics. The diagram owns it; it and its topic
 * refer to each other.
 */
public interface MMBoundaryShape extends MMShape {

	/**
	 * The topic the boundary surrounds, or null.
	 */
	MMTopicShape getTopic();

	/** The boundary's own style values, by key, such as its shape ("cloud" unless set). */
	Map<String, String> getStyleMap();

	void setTopic(MMTopicShape topic);

	/**
	 * The element that holds the boundary's style values, such as whether it is shown: the
	 * boundary itself, which keeps them as a shape.
	 */
	default MMBoundaryShape getStyleOwner() {
		return this;
	}

	/**
	 * The element the boundary's properties are read from and written to: the same as
	 * {@link #getStyleOwner()}.
	 */
	default MMBoundaryShape getProperties() {
		return getStyleOwner();
	}
}
