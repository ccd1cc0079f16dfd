package net.dalvavo.notation.mindmap;

import net.dalvavo.dd.di.Edge;

/**
 * An edge of a mind map: a branch from a topic to a sub-topic, or a link between two topics.
 */
public interface MMEdge extends Edge, MMDiagramElement {
}
