/*
 * Tree content provider for IStatus hierarchies: a status's children are its child statuses, and
 * any other input falls back to the inherited getElements. getChildren records the parent of each
 * child it returns in parentMap, so getParent answers only for elements that getChildren has
 * already returned. The map is cleared on dispose and whenever the input changes.
 */
package app.ui;

import app.ContentProvider;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;

public class StatusContentProvider extends RowSelectionSetup implements ContentProvider {
	protected final Map<Object, Object> parentMap = new HashMap<>();

	@Override
	public void dispose() {
		parentMap.clear();
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		parentMap.clear();
	}

	@Override
	public Collection<?> getElements(Object element) {
		return element instanceof IStatus ? childrenOf((IStatus) element) : super.getElements(element);
	}

	@Override
	public Collection<?> getChildren(Object element) {
		Collection<?> ret = getElements(element);
		for (Object o : ret) {
			parentMap.put(o, element);
		}
		return ret;
	}

	@Override
	public Object getParent(Object element) {
		return parentMap.get(element);
	}

	@Override
	public boolean hasChildren(Object element) {
		// Goes through getElements, so unlike getChildren it records no parents.
		return !getElements(element).isEmpty();
	}

	protected Collection<?> childrenOf(IStatus status) {
		IStatus[] children = status.getChildren();
		// A null child array and an empty one both give an empty list.
		if (children != null && children.length > 0) {
			return Arrays.asList(children);
		} else {
			return Collections.emptyList();
		}
	}

}
