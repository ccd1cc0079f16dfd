// Stand-in for EMF Compare 2.x (org.eclipse.emf.compare), written from this program's callers.
package org.eclipse.emf.compare.uml2.internal;

/**
 * A change of the bodies and languages of an opaque expression, action or behavior, which go in pairs; the discriminant is the element.
 */
public interface OpaqueElementBodyChange extends UMLDiff {
}
