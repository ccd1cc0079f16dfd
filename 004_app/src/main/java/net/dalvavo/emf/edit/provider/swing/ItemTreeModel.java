package net.dalvavo.emf.edit.provider.swing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.edit.provider.IChangeNotifier;
import org.eclipse.emf.edit.provider.INotifyChangedListener;
import org.eclipse.emf.edit.provider.ITreeItemContentProvider;

/**
 * A Swing tree model over model objects: the children of a node are the ones its tree item
 * provider from the adapter factory gives, or, for an object the factory has no provider for, the
 * resources of a resource set, the contents of a resource and the contained objects of a model
 * object. Changes the adapter factory reports make the whole tree reload.
 */
class ItemTreeModel implements TreeModel, INotifyChangedListener {

	private final AdapterFactory adapterFactory;

	private final Object root;

	private final EventListenerList listeners = new EventListenerList();

	ItemTreeModel(AdapterFactory adapterFactory, Object root) {
		this.adapterFactory = adapterFactory;
		this.root = root;
		if (adapterFactory instanceof IChangeNotifier) {
			((IChangeNotifier) adapterFactory).addListener(this);
		}
	}

	/**
	 * Stops following the adapter factory's changes.
	 */
	void dispose() {
		if (adapterFactory instanceof IChangeNotifier) {
			((IChangeNotifier) adapterFactory).removeListener(this);
		}
	}

	List<?> getChildren(Object parent) {
		return childrenOf(adapterFactory, parent);
	}

	/**
	 * The children of the parent, as its tree item provider from the adapter factory gives them,
	 * or as its structure gives them when the factory has no provider for it.
	 */
	static List<?> childrenOf(AdapterFactory adapterFactory, Object parent) {
		ITreeItemContentProvider provider = (ITreeItemContentProvider) adapterFactory.adapt(parent,
				ITreeItemContentProvider.class);
		if (provider != null) {
			Collection<?> children = provider.getChildren(parent);
			return children == null ? Collections.emptyList() : new ArrayList<>(children);
		}
		if (parent instanceof ResourceSet) {
			return new ArrayList<>(((ResourceSet) parent).getResources());
		}
		if (parent instanceof Resource) {
			return new ArrayList<>(((Resource) parent).getContents());
		}
		if (parent instanceof EObject) {
			return new ArrayList<>(((EObject) parent).eContents());
		}
		return Collections.emptyList();
	}

	@Override
	public Object getRoot() {
		return root;
	}

	@Override
	public Object getChild(Object parent, int index) {
		List<?> children = getChildren(parent);
		return index >= 0 && index < children.size() ? children.get(index) : null;
	}

	@Override
	public int getChildCount(Object parent) {
		return getChildren(parent).size();
	}

	@Override
	public boolean isLeaf(Object node) {
		return getChildren(node).isEmpty();
	}

	@Override
	public void valueForPathChanged(TreePath path, Object newValue) {
		// The tree does not edit the objects it shows.
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		return parent == null || child == null ? -1 : getChildren(parent).indexOf(child);
	}

	@Override
	public void addTreeModelListener(TreeModelListener listener) {
		listeners.add(TreeModelListener.class, listener);
	}

	@Override
	public void removeTreeModelListener(TreeModelListener listener) {
		listeners.remove(TreeModelListener.class, listener);
	}

	@Override
	public void notifyChanged(Notification notification) {
		reload();
	}

	/**
	 * Tells the listeners that the whole tree below the root may have changed.
	 */
	void reload() {
		TreeModelEvent event = new TreeModelEvent(this, new Object[] { root });
		for (TreeModelListener listener : listeners.getListeners(TreeModelListener.class)) {
			listener.treeStructureChanged(event);
		}
	}
}
