package net.dalvavo.dd.di;

import net.dalvavo.notation.LineConstraint;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * A diagram element drawn as a line from a source element to a target element.
 */
public interface Edge extends DiagramElement {

	DiagramElement getSource();

	void setSource(DiagramElement source);

	DiagramElement getTarget();

	void setTarget(DiagramElement target);

	/**
	 * The model objects the edge owns beside its presented model elements, such as the model of a
	 * relation drawn only on the diagram.
	 */
	EList<EObject> getExtensions();

	/**
	 * How the line runs: straight, curved or at right angles; null for a straight line.
	 */
	/**
	 * The points the edge passes through, from its source end to its target end, ends included.
	 */
	EList<net.dalvavo.dd.dc.Point> getWaypoints();

	LineConstraint getLineConstraint();

	void setLineConstraint(LineConstraint constraint);

	/**
	 * The diagram element the edge is nested in, the same as {@link #getOwningElement()}.
	 */
	default DiagramElement getParent() {
		return getOwningElement();
	}

	/** The diagram elements the edge owns, such as its labels. */
	default java.util.List<? extends DiagramElement> getChildren() {
		return getOwnedObjects();
	}

	/**
	 * The element the edge starts at, the same as {@link #getSource()}: seen from a connected
	 * element, an edge whose element is another one leads to that element.
	 */
	default DiagramElement getElement() {
		return getSource();
	}

	/** The diagram element that owns the edge, or null. */
	default DiagramElement getOwnerElement() {
		return getOwningElement();
	}
}
