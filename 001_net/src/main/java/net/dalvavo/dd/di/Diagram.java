package net.dalvavo.dd.di;

import java.util.List;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * A diagram: the top of a tree of diagram elements.
 */
public interface Diagram extends DiagramElement {

	String getName();

	void setName(String name);

	/**
	 * The model element the diagram belongs to, such as the namespace it was created in.
	 */
	EObject getRootElement();

	void setRootElement(EObject rootElement);

	/**
	 * The diagram elements placed directly on the diagram.
	 */
	EList<DiagramElement> getElements();

	/**
	 * The same list as {@link #getElements()}.
	 */
	EList<DiagramElement> getOwnedElements();

	/**
	 * Every diagram element in the diagram, nested ones included, parents before their children.
	 */
	List<DiagramElement> getDiagramElements();

	/**
	 * The elements placed directly on the diagram, the same as {@link #getOwnedElements()};
	 * diagrams of a kind narrow the element type.
	 */
	default List<? extends DiagramElement> getPresentations() {
		return getOwnedElements();
	}
	/** The same list as {@link #getOwnedElements()}. */
	default EList<DiagramElement> getChildren() {
		return getOwnedElements();
	}

	/** The same list as {@link #getOwnedElements()}. */
	default EList<DiagramElement> getChildElements() {
		return getOwnedElements();
	}
}
