// Stand-in for EMF Compare 2.x (org.eclipse.emf.compare), written from this program's callers.
package org.eclipse.emf.compare.scope;

import java.util.Iterator;

import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * What a comparison compares: a left and a right notifier (resource sets, resources or elements),
 * an optional origin, and which of their resources and elements are taken into account.
 */
public interface IComparisonScope {
	Notifier getLeft();

	Notifier getRight();

	/** The common ancestor, or null for a two-way comparison. */
	Notifier getOrigin();

	/** The resources of the set that are compared. */
	Iterator<? extends Resource> getCoveredResources(ResourceSet resourceSet);

	/** The elements of the resource that are compared, in containment order. */
	Iterator<? extends EObject> getCoveredEObjects(Resource resource);

	/** The contents of the element that are compared, in containment order. */
	Iterator<? extends EObject> getChildren(EObject eObject);
}
