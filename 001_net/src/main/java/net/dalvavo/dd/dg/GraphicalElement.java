package net.dalvavo.dd.dg;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * A drawn element of a diagram graphic (ellipse, line, polyline, image...), held by a graphical
 * shape.
 */
public interface GraphicalElement extends EObject {

	/**
	 * The styles the element is drawn with, in the order they apply: a later style's values win.
	 * The list refers to the styles; it does not own them.
	 */
	EList<Style> getStyles();
}
