package net.dalvavo.notation.mindmap;

import org.eclipse.emf.ecore.EObject;

/**
 * The model behind mind maps that belong to no model element of their own, such as the mind maps
 * exported alone: the diagrams refer to it as their model.
 */
public interface MMModel extends EObject {

	String getName();

	void setName(String name);
}
