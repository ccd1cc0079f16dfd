package net.dalvavo.notation.mindmap;

import net.dalvavo.dd.di.DiagramElement;

/**
 * An element of a mind map diagram.
 */
public interface MMDiagramElement extends DiagramElement {
}
