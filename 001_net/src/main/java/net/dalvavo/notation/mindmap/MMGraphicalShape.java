package net.dalvavo.notation.mindmap;

import org.eclipse.emf.common.util.EList;

import net.dalvavo.notation.GraphicalShape;

/**
 * A free drawing on a mind map: a graphical shape that can carry mini icons like the topics.
 */
public interface MMGraphicalShape extends GraphicalShape, MMDiagramElement {

	/**
	 * The names of the mini icons shown at the shape's corner, in their order.
	 */
	EList<String> getMiniIcons();
}
