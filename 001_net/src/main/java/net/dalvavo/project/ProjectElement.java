package net.dalvavo.project;

import org.eclipse.emf.ecore.EObject;

/**
 * The element that stands for a project itself in a tree of model elements.
 */
public interface ProjectElement extends EObject {
}
