package net.dalvavo.golf.model;

import org.eclipse.emf.ecore.EObject;

/**
 * An object of a project's model that can be looked up and picked: a model element, a diagram
 * or a presentation.
 */
public interface ModelObject extends EObject {
}
