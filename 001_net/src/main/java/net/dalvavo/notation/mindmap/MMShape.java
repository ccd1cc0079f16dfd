package net.dalvavo.notation.mindmap;

import net.dalvavo.dd.di.Shape;

/**
 * A shape of a mind map: a topic, a boundary, an image or a label.
 */
public interface MMShape extends Shape, MMDiagramElement {
}
