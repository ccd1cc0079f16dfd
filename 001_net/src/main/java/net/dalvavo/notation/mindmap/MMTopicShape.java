package net.dalvavo.notation.mindmap;

import java.util.List;

import org.eclipse.emf.common.util.EList;

/**
 * The shape of a mind map topic. Topics form a tree under the root topic of their diagram; a
 * topic's sub-topics are its children.
 */
public interface MMTopicShape extends MMShape {

	/**
	 * The topic's text.
	 */
	String getText();

	void setText(String text);

	/**
	 * True when the topic's sub-topics are folded away.
	 */
	boolean isCollapsed();

	void setCollapsed(boolean collapsed);

	/**
	 * The side of the root topic the topic grows on.
	 */
	MMOrientationKind getOrientation();

	void setOrientation(MMOrientationKind orientation);

	/**
	 * The topic this one is a sub-topic of, or null for the root topic and floating topics.
	 */
	MMTopicShape getParentTopic();

	/**
	 * The same as {@link #getParentTopic()}.
	 */
	default MMTopicShape getParentShape() {
		return getParentTopic();
	}

	/**
	 * The sub-topics, in their order.
	 */
	List<MMTopicShape> getChildren();

	/**
	 * Every topic below this one, depth first, parents before their children.
	 */
	List<MMTopicShape> getDescendants();

	/**
	 * True for the root topic of the diagram.
	 */
	boolean isRoot();

	/**
	 * True for a topic placed freely, with no parent topic and not the root.
	 */
	boolean isFloating();

	/**
	 * The same as {@link #isRoot()}.
	 */
	boolean isRootTopic();

	/**
	 * The same as {@link #isCollapsed()}.
	 */
	boolean isFolded();

	/**
	 * The same list as {@link #getChildren()}.
	 */
	List<MMTopicShape> getChildTopics();

	/**
	 * The sub-topics on the left of the root topic, in their order.
	 */
	List<MMTopicShape> getLeftChildren();

	/**
	 * The sub-topics on the right of the root topic, in their order.
	 */
	List<MMTopicShape> getRightChildren();

	/**
	 * The topics above this one, its parent topic first and the root topic last.
	 */
	List<MMTopicShape> getAncestors();

	/**
	 * The place of the topic among its parent topic's sub-topics, or -1 without a parent topic.
	 */
	int getIndex();

	/**
	 * The links that end at this topic.
	 */
	List<MMLinkEdge> getIncomingLinks();

	/**
	 * The links that start at this topic.
	 */
	List<MMLinkEdge> getOutgoingLinks();

	/**
	 * The branch leading to the topic from its parent topic, or null.
	 */
	MMBranchEdge getEdge();

	/**
	 * The pictures and icons shown on the topic, in their order; the list is live.
	 */
	EList<MMImage> getImages();

	/**
	 * The picture of the topic: the one of its images that has bounds of its own; null when it has
	 * none.
	 */
	MMImage getImage();

	/**
	 * Makes the image the topic's picture, in place of the former one; null removes the picture.
	 */
	void setImage(MMImage image);

	/**
	 * The boundary drawn around the topic, or null.
	 */
	MMBoundaryShape getBoundary();

	void setBoundary(MMBoundaryShape boundary);

	/**
	 * The mind map the topic is on, or null.
	 */
	MMDiagram getParentDiagram();

	/**
	 * The same as {@link #getParentDiagram()}.
	 */
	default MMDiagram getOwnerDiagram() {
		return getParentDiagram();
	}
}
