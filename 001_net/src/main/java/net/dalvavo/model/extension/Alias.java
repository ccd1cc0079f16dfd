package net.dalvavo.model.extension;

import org.eclipse.emf.ecore.EObject;

/**
 * Alternative names given to a model element.
 */
public interface Alias extends EObject {
}
