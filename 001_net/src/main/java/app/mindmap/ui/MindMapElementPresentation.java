package app.mindmap.ui;

import org.eclipse.emf.ecore.EObject;

import net.dalvavo.dd.di.DiagramElement;

/**
 * An element of a mind map as shown in a diagram: a topic, a boundary or a link. The mind map
 * handlers are offered for the selected objects of this type.
 */
public interface MindMapElementPresentation extends DiagramElement {

	/**
	 * The model element the mind map element shows, or null.
	 */
	default EObject getElement() {
		return getReferencedElement();
	}
}
