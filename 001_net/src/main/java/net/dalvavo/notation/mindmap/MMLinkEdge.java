package net.dalvavo.notation.mindmap;

import java.util.Map;
import net.dalvavo.dd.di.Edge;

/**
 * A link drawn between two mind map topics.
 */
public interface MMLinkEdge extends MMEdge {

	MMTopicShape getSource();

	/** The link's own style values, by key, such as whether its name is shown. */
	Map<String, String> getStyleMap();

	MMTopicShape getTarget();
	/** The same topic as {@link #getSource()}. */
	default MMTopicShape getStartTopic() {
		return getSource();
	}

	default void setStartTopic(MMTopicShape topic) {
		setSource(topic);
	}

	/** The same topic as {@link #getTarget()}. */
	default MMTopicShape getEndTopic() {
		return getTarget();
	}

	default void setEndTopic(MMTopicShape topic) {
		setTarget(topic);
	}

	/** Where the link is attached to its start topic, or null for the topic's center. */
	net.dalvavo.notation.AnchorConstraint getSourceAnchor();

	void setSourceAnchor(net.dalvavo.notation.AnchorConstraint anchor);

	/** Where the link is attached to its end topic, or null for the topic's center. */
	net.dalvavo.notation.AnchorConstraint getTargetAnchor();

	void setTargetAnchor(net.dalvavo.notation.AnchorConstraint anchor);

	/** The same list as {@link #getWaypoints()}. */
	default org.eclipse.emf.common.util.EList<net.dalvavo.dd.dc.Point> getPoints() {
		return getWaypoints();
	}

	/** The elements the link owns, such as its label; the list is live. */
	default org.eclipse.emf.common.util.EList<net.dalvavo.dd.di.DiagramElement> getContained() {
		return getOwnedObjects();
	}

	/** The same list as {@link #getContained()}. */
	default org.eclipse.emf.common.util.EList<net.dalvavo.dd.di.DiagramElement> getOwnedElements() {
		return getOwnedObjects();
	}

	/** The mind map the link is drawn on, or null when it is on none. */
	default MMDiagram getOwnerDiagram() {
		org.eclipse.emf.ecore.EObject container = eContainer();
		while (container != null && !(container instanceof MMDiagram)) {
			container = container.eContainer();
		}
		return (MMDiagram) container;
	}
}
