package net.dalvavo.golf.widget;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import net.dalvavo.jmodel.FrameModel;
import net.dalvavo.jomt.jcontrol.SelectionListener;
import net.dalvavo.jomt.jview.SelectionProvider;

/**
 * A tree of model elements, such as the project tree. By default it acts on the Swing tree it
 * shows: its component, or the first tree inside it. Without such a tree it selects nothing and
 * finds nothing.
 */
public interface TreeWidget extends Widget, SearchResultView {
    public default TreePath[] getSelectionPaths() {
        JTree tree = tree();
        return tree == null ? null : tree.getSelectionPaths();
    }

    public default void setSelectionPaths(List<TreePath> paths) {
        JTree tree = tree();
        if (tree != null) {
            tree.setSelectionPaths(paths.toArray(new TreePath[paths.size()]));
        }
    }

    /**
     * Adds the node of the object to the selection: a tree path, a tree node, or the model
     * element a node stands for. An object with no node leaves the selection as it is.
     */
    public default void addToSelection(Object object) {
        JTree tree = tree();
        TreePath path = tree == null ? null : pathOf(tree, object);
        if (path != null) {
            tree.addSelectionPath(path);
        }
    }

    public default void clearSelection() {
        JTree tree = tree();
        if (tree != null) {
            tree.clearSelection();
        }
    }

    /**
     * The tree node object at a point of the tree, or null when there is none.
     */
    public default Object getObjectAt(int x, int y) {
        JTree tree = tree();
        TreePath path = tree == null ? null : tree.getPathForLocation(x, y);
        return path == null ? null : path.getLastPathComponent();
    }

    /**
     * The model element a tree node object (or a path to it) stands for: the model of the node's
     * user object, or the object itself when it is no node.
     */
    public default Object getModelOf(Object object) {
        if (object instanceof TreePath) {
            return getModelOf((TreePath) object);
        }
        Object value = object instanceof DefaultMutableTreeNode
                ? ((DefaultMutableTreeNode) object).getUserObject() : object;
        return value instanceof FrameModel ? ((FrameModel) value).getModel() : value;
    }

    /**
     * The model element the last node of a path stands for.
     */
    public default Object getModelOf(TreePath path) {
        return path == null ? null : getModelOf(path.getLastPathComponent());
    }

    public default TreeCellEditor getCellEditor() {
        JTree tree = tree();
        return tree == null ? null : tree.getCellEditor();
    }

    public default boolean isEditing() {
        JTree tree = tree();
        return tree != null && tree.isEditing();
    }

    public default void startEditing(TreePath path) {
        JTree tree = tree();
        if (tree != null && path != null) {
            tree.startEditingAtPath(path);
        }
    }

    /**
     * Ends an edit in progress and keeps what was typed.
     */
    public default void flushEditing() {
        JTree tree = tree();
        if (tree != null && tree.isEditing()) {
            tree.stopEditing();
        }
    }

    @Override
    public default void cancelEditing() {
        JTree tree = tree();
        if (tree != null && tree.isEditing()) {
            tree.cancelEditing();
        }
    }

    /**
     * The model elements of the selected nodes, in the order of the selection.
     */
    @Override
    public default SelectionResult getSelection() {
        List<Object> items = new ArrayList<>();
        TreePath[] paths = getSelectionPaths();
        if (paths != null) {
            for (TreePath path : paths) {
                Object model = getModelOf(path);
                if (model != null) {
                    items.add(model);
                }
            }
        }
        return new SelectionResult(items);
    }

    @Override
    public default void addListener(SelectionProvider listener) {
        follow(listener, listener == null ? null : listener::selectionChanged);
    }

    @Override
    public default void removeListener(SelectionProvider listener) {
        unfollow(listener);
    }

    @Override
    public default void addSelectionListener(SelectionListener listener) {
        follow(listener, listener == null ? null : listener::selectionChanged);
    }

    @Override
    public default void removeSelectionListener(SelectionListener listener) {
        unfollow(listener);
    }

    /**
     * The Swing tree the widget shows: its component when that is a tree, else the first tree
     * inside it.
     */
    private JTree tree() {
        Deque<Component> pending = new ArrayDeque<>();
        Component component = getComponent();
        if (component != null) {
            pending.add(component);
        }
        while (!pending.isEmpty()) {
            Component next = pending.poll();
            if (next instanceof JTree) {
                return (JTree) next;
            }
            if (next instanceof Container) {
                for (Component child : ((Container) next).getComponents()) {
                    pending.add(child);
                }
            }
        }
        return null;
    }

    /**
     * The path to the node of the object, searched from the root of the tree's model.
     */
    private TreePath pathOf(JTree tree, Object object) {
        if (object instanceof TreePath) {
            return (TreePath) object;
        }
        if (object instanceof DefaultMutableTreeNode) {
            return new TreePath(((DefaultMutableTreeNode) object).getPath());
        }
        TreeModel model = tree.getModel();
        Object root = model == null ? null : model.getRoot();
        if (root == null) {
            return null;
        }
        Deque<TreePath> pending = new ArrayDeque<>();
        pending.add(new TreePath(root));
        while (!pending.isEmpty()) {
            TreePath path = pending.poll();
            Object node = path.getLastPathComponent();
            if (node == object || (object != null && object.equals(getModelOf(node)))) {
                return path;
            }
            if (node instanceof TreeNode && ((TreeNode) node).isLeaf()) {
                continue;
            }
            for (int i = 0; i < model.getChildCount(node); i++) {
                pending.add(path.pathByAddingChild(model.getChild(node, i)));
            }
        }
        return null;
    }

    /**
     * Tells the follower of every selection change of the tree, with this widget's selection.
     * The follower's tree listener is kept in a client property of the tree, so that it can be
     * taken off again.
     */
    private void follow(Object follower, java.util.function.Consumer<SelectionEvent> handler) {
        JTree tree = tree();
        if (tree == null || follower == null) {
            return;
        }
        Map<Object, TreeSelectionListener> followers = followers(tree);
        if (followers.containsKey(follower)) {
            return;
        }
        TreeSelectionListener listener = e -> handler.accept(new SelectionEvent(this, getSelection()));
        followers.put(follower, listener);
        tree.addTreeSelectionListener(listener);
    }

    private void unfollow(Object follower) {
        JTree tree = tree();
        if (tree == null || follower == null) {
            return;
        }
        TreeSelectionListener listener = followers(tree).remove(follower);
        if (listener != null) {
            tree.removeTreeSelectionListener(listener);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<Object, TreeSelectionListener> followers(JTree tree) {
        Object key = TreeWidget.class;
        Object followers = tree.getClientProperty(key);
        if (!(followers instanceof Map)) {
            followers = new IdentityHashMap<Object, TreeSelectionListener>();
            tree.putClientProperty(key, followers);
        }
        return (Map<Object, TreeSelectionListener>) followers;
    }
}
