// Stand-in for EMF Compare 2.x (org.eclipse.emf.compare), written from this program's callers.
package org.eclipse.emf.compare.uml2.internal;

/**
 * A stereotype application added or removed with its base element references; the discriminant is the stereotype application.
 */
public interface StereotypeApplicationChange extends UMLDiff {
}
