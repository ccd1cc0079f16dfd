/*
 * Serves a list of top elements as a Swing tree model and label source. A private placeholder is
 * the root and the top elements are its children; below them, children, parents, texts and icons
 * come from the item providers the adapter factory returns, fetched anew on each query. The model
 * listens to the factory only while at least one tree listener is registered. Each change the
 * factory reports makes every listener reload the tree from the root on the Swing event thread.
 */
package app.menu.handlers;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.edit.provider.IChangeNotifier;
import org.eclipse.emf.edit.provider.IItemLabelProvider;
import org.eclipse.emf.edit.provider.INotifyChangedListener;
import org.eclipse.emf.edit.provider.ITreeItemContentProvider;

import app.ui.LabelProvider;
import common.ComparisonTreeModel;
import common.IconLibrary;

/**
 * The content and labels of a tree of model items: the top items sit under a hidden root, and
 * the item providers of an adapter factory give their children, parents, texts and icons. While
 * the tree listens, a change the item providers report redraws the tree.
 */
public class TreeItemProvider implements ComparisonTreeModel, LabelProvider {

    /** Deeper parent chains than this are taken for cycles. */
    private static final int MAX_DEPTH = 1000;

    /**
     * A fresh object no model element can equal, so identity checks against it tell the hidden
     * root apart from every item.
     */
    private final Object root = new Object();

    private final AdapterFactory adapterFactory;

    private final List<Object> elements;

    private final List<TreeModelListener> listeners = new ArrayList<>();

    private final INotifyChangedListener changeListener = this::notifyChanged;

    public TreeItemProvider(AdapterFactory adapterFactory, List<?> elements) {
        this.adapterFactory = adapterFactory;
        // The top elements are copied, so later changes to the caller's list do not reach the
        // tree.
        this.elements = new ArrayList<>(elements);
    }

    public AdapterFactory getAdapterFactory() {
        return adapterFactory;
    }

    private Object adapt(Object element, Class<?> type) {
        if (adapterFactory == null || element == null) {
            return null;
        }
        Object adapter = adapterFactory.adapt(element, type);
        // An adapter of the wrong type counts as none, so callers can cast the result after a null
        // check.
        return type.isInstance(adapter) ? adapter : null;
    }

    private List<?> children(Object parent) {
        if (parent == root) {
            return elements;
        }
        ITreeItemContentProvider provider = (ITreeItemContentProvider) adapt(parent, ITreeItemContentProvider.class);
        Collection<?> children = provider == null ? null : provider.getChildren(parent);
        // A node with no content provider or null children counts as having none, so getChild on
        // it throws IndexOutOfBoundsException for any index.
        return children == null ? Collections.emptyList() : new ArrayList<>(children);
    }

    @Override
    public Object getRoot() {
        return root;
    }

    @Override
    public Object getChild(Object parent, int index) {
        return children(parent).get(index);
    }

    @Override
    public int getChildCount(Object parent) {
        return children(parent).size();
    }

    @Override
    public boolean isLeaf(Object node) {
        if (node == root) {
            return false;
        }
        ITreeItemContentProvider provider = (ITreeItemContentProvider) adapt(node, ITreeItemContentProvider.class);
        // Decided by hasChildren without fetching the children; a node with no content provider is
        // a leaf.
        return provider == null || !provider.hasChildren(node);
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        return children(parent).indexOf(child);
    }

    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
        // the items are changed through the model, not through the tree
    }

    /**
     * The path from the hidden root to the element, found through the parents the item providers
     * give; null when the element is not under a top item of this tree.
     */
    @Override
    public TreePath findMirrorPath(Object element) {
        List<Object> chain = new ArrayList<>();
        Object current = element;
        // Climbs parents until a top element is met, putting each node at the front. For C under B
        // under top element A, the chain is B, C; then A and the root go in front, giving root, A,
        // B, C.
        while (current != null && !elements.contains(current)) {
            // More than MAX_DEPTH steps, as a parent cycle would cause, gives up with null instead
            // of looping.
            if (chain.size() > MAX_DEPTH) {
                return null;
            }
            chain.add(0, current);
            ITreeItemContentProvider provider = (ITreeItemContentProvider) adapt(current,
                    ITreeItemContentProvider.class);
            current = provider == null ? null : provider.getParent(current);
        }
        if (current == null) {
            return null;
        }
        chain.add(0, current);
        chain.add(0, root);
        return new TreePath(chain.toArray());
    }

    @Override
    public String getText(Object element) {
        if (element == null || element == root) {
            return "";
        }
        IItemLabelProvider provider = (IItemLabelProvider) adapt(element, IItemLabelProvider.class);
        // Without a label provider the element's toString is shown; a null text becomes empty.
        String text = provider != null ? provider.getText(element) : element.toString();
        return text == null ? "" : text;
    }

    @Override
    public Icon getImage(Object element) {
        IItemLabelProvider provider = (IItemLabelProvider) adapt(element, IItemLabelProvider.class);
        return provider == null ? null : IconLibrary.shared.getIcon(provider.getImage(element));
    }

    @Override
    public void addTreeModelListener(TreeModelListener listener) {
        // Registers with the factory only for the first listener, so one registration serves all
        // of them.
        if (listeners.isEmpty() && adapterFactory instanceof IChangeNotifier) {
            ((IChangeNotifier) adapterFactory).addListener(changeListener);
        }
        listeners.add(listener);
    }

    @Override
    public void removeTreeModelListener(TreeModelListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            // The last listener leaving stops the factory notifications; a later add registers
            // again.
            dispose();
        }
    }

    /** Stops listening to the item providers. */
    @Override
    public void dispose() {
        if (adapterFactory instanceof IChangeNotifier) {
            ((IChangeNotifier) adapterFactory).removeListener(changeListener);
        }
    }

    private void notifyChanged(Notification notification) {
        if (!EventQueue.isDispatchThread()) {
            // Notifications from other threads are replayed on the event thread, where Swing
            // listeners must be called.
            EventQueue.invokeLater(() -> notifyChanged(notification));
            return;
        }
        TreeModelEvent event = new TreeModelEvent(this, new Object[] { root });
        // Iterating a copy lets a listener add or remove listeners during the call.
        for (TreeModelListener listener : new ArrayList<>(listeners)) {
            listener.treeStructureChanged(event);
        }
    }
}
