package net.dalvavo.emf.edit.provider.swing;

import java.util.ArrayDeque;
import java.util.Deque;

import javax.swing.tree.TreePath;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.provider.ITreeItemContentProvider;

/**
 * The model of a tree of a model, as the tree item providers of an adapter factory give it from
 * a root, which can also tell the path from the root to an element.
 */
public class AdapterTreeModel extends ItemTreeModel {

	private final AdapterFactory adapterFactory;

	public AdapterTreeModel(AdapterFactory adapterFactory, Object root) {
		super(adapterFactory, root);
		this.adapterFactory = adapterFactory;
	}

	/**
	 * The path from the root to the element, through the parents the item providers give; null
	 * when the element is null or does not lie under the root.
	 */
	public TreePath getTreePath(Object element) {
		if (element == null) {
			return null;
		}
		Deque<Object> path = new ArrayDeque<>();
		Object current = element;
		while (current != null) {
			path.addFirst(current);
			if (current == getRoot()) {
				return new TreePath(path.toArray());
			}
			ITreeItemContentProvider provider = (ITreeItemContentProvider) adapterFactory.adapt(current,
					ITreeItemContentProvider.class);
			current = provider == null ? null : provider.getParent(current);
		}
		return null;
	}
}
