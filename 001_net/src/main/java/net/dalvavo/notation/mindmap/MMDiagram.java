package net.dalvavo.notation.mindmap;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

import net.dalvavo.dd.di.Diagram;

/**
 * A mind map diagram: a tree of topics under one root topic, with floating topics beside it.
 */
public interface MMDiagram extends Diagram, MMDiagramElement {

	/**
	 * The topic in the middle of the map.
	 */
	MMTopicShape getRootTopic();

	void setRootTopic(MMTopicShape rootTopic);

	/**
	 * The topics placed directly on the diagram: the root topic and the floating topics. The list
	 * is live: adding a topic places it on the diagram, removing one takes it off.
	 */
	EList<MMTopicShape> getTopics();

	/**
	 * The boundaries drawn on the diagram. The list is live, like {@link #getTopics()}.
	 */
	EList<MMBoundaryShape> getBoundaries();

	/**
	 * The same list as {@link #getTopics()}.
	 */
	default EList<MMTopicShape> getTopicShapes() {
		return getTopics();
	}

	/**
	 * The model element the mind map belongs to: the root element of the diagram.
	 */
	default EObject getOwner() {
		return getRootElement();
	}

	/** The diagram elements placed on the mind map; the list is live. */
	default EList<net.dalvavo.dd.di.DiagramElement> getShapes() {
		return getOwnedObjects();
	}

	/** The style values of the mind map by key, such as its layout; changes to the map change it. */
	java.util.Map<String, String> getStyleMap();
	/** The model the mind map refers to, for a mind map that belongs to no model element. */
	MMModel getModel();

	void setModel(MMModel model);

	/**
	 * The topics placed on the diagram beside the root topic, in their order; a copy.
	 */
	default java.util.List<MMTopicShape> getFloatingTopics() {
		java.util.List<MMTopicShape> floating = new java.util.ArrayList<>(getTopics());
		floating.remove(getRootTopic());
		return floating;
	}

	/** The same topics as {@link #getFloatingTopics()}: the roots of the trees other than the root topic's. */
	default java.util.List<MMTopicShape> getOtherRootTopics() {
		return getFloatingTopics();
	}

	/** The same list as {@link #getShapes()}. */
	default EList<net.dalvavo.dd.di.DiagramElement> getContained() {
		return getShapes();
	}

	/** The same element as {@link #getOwner()}. */
	default EObject getModelElement() {
		return getOwner();
	}

	/** The same element as {@link #getOwner()}. */
	default EObject getOwnerElement() {
		return getOwner();
	}
}
