package net.dalvavo.dd.di;

import net.dalvavo.dd.dg.Style;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * An element shown on a diagram. It presents zero or more model elements and owns the diagram
 * elements nested in it.
 */
public interface DiagramElement extends EObject {

	/**
	 * The model elements this diagram element presents.
	 */
	EList<EObject> getModelElements();

	/**
	 * The diagram elements this element owns, in drawing order.
	 */
	EList<DiagramElement> getOwnedObjects();

	/**
	 * The diagram element this one is nested in, or null for a diagram or an element on its own.
	 */
	DiagramElement getOwningElement();

	/**
	 * The style the element owns, or null when it has none of its own.
	 */
	Style getStyle();

	void setStyle(Style style);

	/** The diagram element this one is owned by, or null. */
	default DiagramElement getParent() {
		return getOwningElement();
	}

	/** The first model element the diagram element shows, or null. */
	default EObject getReferencedElement() {
		return getModelElements().isEmpty() ? null : getModelElements().get(0);
	}
}
