// Stand-in for EMF Compare 2.x (org.eclipse.emf.compare), written from this program's callers.
package org.eclipse.emf.compare.uml2.internal;

/**
 * A change of the bounds (lower or upper value) of a multiplicity element; the discriminant is the element.
 */
public interface MultiplicityElementChange extends UMLDiff {
}
