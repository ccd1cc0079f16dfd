// Stand-in for EMF Compare 2.x (org.eclipse.emf.compare), written from this program's callers.
package org.eclipse.emf.compare.scope;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * A scope over whole notifiers, narrowed by filters: resources of a resource set that the
 * resource set filter rejects are left out, and so are elements that the content filter rejects,
 * together with everything they contain.
 */
public class DefaultComparisonScope implements IComparisonScope {
	private final Notifier left;

	private final Notifier right;

	private final Notifier origin;

	private Predicate<? super Resource> resourceSetContentFilter = resource -> true;

	private Predicate<? super EObject> resourceContentFilter = eObject -> true;

	public DefaultComparisonScope(Notifier left, Notifier right, Notifier origin) {
		this.left = left;
		this.right = right;
		this.origin = origin;
	}

	@Override
	public Notifier getLeft() {
		return left;
	}

	@Override
	public Notifier getRight() {
		return right;
	}

	@Override
	public Notifier getOrigin() {
		return origin;
	}

	/** Which resources of a compared resource set are compared. */
	public void setResourceSetContentFilter(Predicate<? super Resource> filter) {
		this.resourceSetContentFilter = filter;
	}

	/** Which elements are compared; a rejected element's contents are left out too. */
	public void setResourceContentFilter(Predicate<? super EObject> filter) {
		this.resourceContentFilter = filter;
	}

	@Override
	public Iterator<? extends Resource> getCoveredResources(ResourceSet resourceSet) {
		List<Resource> result = new ArrayList<>();
		for (Resource resource : new ArrayList<>(resourceSet.getResources())) {
			if (resourceSetContentFilter.test(resource)) {
				result.add(resource);
			}
		}
		return result.iterator();
	}

	@Override
	public Iterator<? extends EObject> getCoveredEObjects(Resource resource) {
		return filter(resource.getAllContents());
	}

	@Override
	public Iterator<? extends EObject> getChildren(EObject eObject) {
		return filter(eObject.eAllContents());
	}

	private List<EObject> collect(TreeIterator<EObject> contents) {
		List<EObject> result = new ArrayList<>();
		while (contents.hasNext()) {
			EObject next = contents.next();
			if (resourceContentFilter.test(next)) {
				result.add(next);
			} else {
				contents.prune();
			}
		}
		return result;
	}

	private Iterator<? extends EObject> filter(TreeIterator<EObject> contents) {
		return collect(contents).iterator();
	}
}
