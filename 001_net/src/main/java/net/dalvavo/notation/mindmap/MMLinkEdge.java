package net.dalvavo.notation.mindmap;

import net.dalvavo.dd.di.Edge;

/**
 * A link drawn between two mind map topics.
 */
public interface MMLinkEdge extends Edge, MMDiagramElement {

	MMTopicShape getSource();

	MMTopicShape getTarget();
}
