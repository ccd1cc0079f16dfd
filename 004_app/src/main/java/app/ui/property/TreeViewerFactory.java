/*
 * Shows model objects in Swing trees through EMF item providers. A builder instance collects the
 * domain, adapter factory, root and display flags. build then installs a private Model on the
 * tree, keeps that model under a client property, and sets a renderer that asks a
 * SwingItemProvider for each node's text and icon. The model works out children afresh on every
 * query, from the tree item provider of a node, or from the resource set, resource and containment
 * structure when the factory adapts nothing. Any change the factory reports makes the model tell
 * its listeners that the whole structure below the root changed, and release finds the model
 * through the client property, detaches it from the factory and empties the tree.
 */
package app.ui.property;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import net.dalvavo.emf.edit.provider.swing.AdapterTreeModel;
import net.dalvavo.emf.edit.provider.swing.SwingItemProvider;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.ComposedAdapterFactory;
import org.eclipse.emf.edit.provider.IChangeNotifier;
import org.eclipse.emf.edit.provider.INotifyChangedListener;
import org.eclipse.emf.edit.provider.ITreeItemContentProvider;

/**
 * Builds trees that show model objects with the labels and icons of their item providers, for
 * example {@code TreeViewerFactory.forDomain(domain).withFactory(factory).forObject(root).createTree()}.
 * The children of a node are those its tree item provider gives. A tree follows the changes the
 * adapter factory reports until {@link #release(JTree)} is called.
 */
public final class TreeViewerFactory {

    /**
     * Client property key under which build stores the tree's Model; release looks it up there, so
     * only trees built here are released.
     */
    private static final String MODEL_KEY = TreeViewerFactory.class.getName();

    /**
     * May be null: build then falls back to a registry-based adapter factory and, without an
     * explicit input, to a null root.
     */
    private final EditingDomain domain;

    private AdapterFactory adapterFactory;

    private Object root;

    /**
     * By default the root node shows and the tree cannot be edited.
     */
    private boolean rootVisible = true;

    private boolean editable;

    private TreeViewerFactory(EditingDomain domain) {
        this.domain = domain;
    }

    public static TreeViewerFactory create(EditingDomain domain) {
        return new TreeViewerFactory(domain);
    }

    /**
     * Alias of create; withFactory and withAdapterFactory below are aliases of adapterFactory, and
     * forObject and withRoot are aliases of input.
     */
    public static TreeViewerFactory forDomain(EditingDomain domain) {
        return create(domain);
    }

    /** The adapter factory whose item providers give children, labels and icons. */
    public TreeViewerFactory adapterFactory(AdapterFactory factory) {
        this.adapterFactory = factory;
        return this;
    }

    public TreeViewerFactory withFactory(AdapterFactory factory) {
        return adapterFactory(factory);
    }

    public TreeViewerFactory withAdapterFactory(AdapterFactory factory) {
        return adapterFactory(factory);
    }

    /** The root object of the tree; without one, the domain's resource set. */
    public TreeViewerFactory input(Object input) {
        this.root = input;
        return this;
    }

    public TreeViewerFactory forObject(Object input) {
        return input(input);
    }

    public TreeViewerFactory withRoot(Object input) {
        return input(input);
    }

    public TreeViewerFactory rootVisible(boolean visible) {
        this.rootVisible = visible;
        return this;
    }

    public TreeViewerFactory setEditable(boolean editable) {
        this.editable = editable;
        return this;
    }

    /** A new tree showing the objects. */
    public JTree createTree() {
        return build(new JTree());
    }

    /** Shows the objects in the tree, which is returned. */
    public JTree build(JTree tree) {
        // Releasing first detaches any model an earlier build left on this tree, so rebuilding the
        // same tree does not leave an old model listening to its factory.
        release(tree);
        AdapterFactory factory = adapterFactory;
        // With no factory set, the domain's own adapter factory is used when it has one, else a
        // composed factory over the global descriptor registry.
        if (factory == null) {
            factory = domain instanceof AdapterFactoryEditingDomain
                    ? ((AdapterFactoryEditingDomain) domain).getAdapterFactory()
                    : new ComposedAdapterFactory(ComposedAdapterFactory.Descriptor.Registry.INSTANCE);
        }
        // The root is the input that was set, else the domain's resource set, else null when there
        // is no domain.
        Object input = root != null ? root : domain == null ? null : domain.getResourceSet();
        Model model = new Model(factory, input);
        SwingItemProvider labels = new SwingItemProvider(factory);
        tree.setModel(model);
        // Stored so that release can later find and dispose this model.
        tree.putClientProperty(MODEL_KEY, model);
        tree.setRootVisible(rootVisible);
        tree.setEditable(editable);
        tree.setCellRenderer(new DefaultTreeCellRenderer() {

            private static final long serialVersionUID = 1L;

            @Override
            public Component getTreeCellRendererComponent(JTree t, Object value, boolean selected, boolean expanded,
                    boolean leaf, int row, boolean hasFocus) {
                // The super call sets selection colours, font and the default leaf or folder icon.
                // The provider's text then replaces the node's toString, and its icon replaces the
                // default only when it gives one.
                super.getTreeCellRendererComponent(t, value, selected, expanded, leaf, row, hasFocus);
                setText(labels.getText(value));
                Icon icon = labels.getIcon(value);
                if (icon != null) {
                    setIcon(icon);
                }
                return this;
            }
        });
        return tree;
    }

    /**
     * Stops the tree following the model and leaves it empty; a tree this factory did not build is
     * left as it is.
     */
    public static void release(JTree tree) {
        if (tree == null) {
            return;
        }
        // A tree built elsewhere has no Model under the key and is left untouched.
        Object model = tree.getClientProperty(MODEL_KEY);
        if (model instanceof Model) {
            ((Model) model).dispose();
            tree.putClientProperty(MODEL_KEY, null);
            // An empty model with a null root replaces the released one, so the tree no longer
            // reads from the disposed model.
            tree.setModel(new DefaultTreeModel(null));
        }
    }

    /**
     * The tree model: children from the tree item providers, or from the structure of resource
     * sets, resources and model objects the factory has no provider for.
     */
    private static final class Model extends AdapterTreeModel
            implements TreeModelAdapter, INotifyChangedListener {

        private final AdapterFactory adapterFactory;

        private final Object root;

        private final EventListenerList listeners = new EventListenerList();

        /** The model follows the factory's changes (as the adapter tree model it is made as). */
        Model(AdapterFactory adapterFactory, Object root) {
            super(adapterFactory, root);
            this.adapterFactory = adapterFactory;
            this.root = root;
        }

        @Override
        public TreePath getTreePath(Object element) {
            // A null element gives null rather than a path.
            Object[] path = element == null ? null : getPath(element);
            return path == null ? null : new TreePath(path);
        }

        void dispose() {
            // Undoes the model's registration as a listener on a factory that notifies changes;
            // other factories are left alone.
            if (adapterFactory instanceof IChangeNotifier) {
                ((IChangeNotifier) adapterFactory).removeListener(this);
            }
        }

        private ITreeItemContentProvider provider(Object object) {
            return (ITreeItemContentProvider) adapterFactory.adapt(object, ITreeItemContentProvider.class);
        }

        /**
         * Recomputed on every call and copied into a new list, so getChild, getChildCount and
         * getIndexOfChild each see the provider's current children. A null child collection counts
         * as none.
         */
        private List<?> children(Object parent) {
            ITreeItemContentProvider provider = provider(parent);
            if (provider != null) {
                Collection<?> children = provider.getChildren(parent);
                return children == null ? Collections.emptyList() : new ArrayList<Object>(children);
            }
            // Fallback when the factory adapts nothing: the resources of a resource set, the
            // contents of a resource, or the contained objects of a model object. Anything else is
            // a leaf.
            if (parent instanceof ResourceSet) {
                return new ArrayList<Object>(((ResourceSet) parent).getResources());
            }
            if (parent instanceof Resource) {
                return new ArrayList<Object>(((Resource) parent).getContents());
            }
            if (parent instanceof EObject) {
                return new ArrayList<Object>(((EObject) parent).eContents());
            }
            return Collections.emptyList();
        }

        private Object parentOf(Object object) {
            ITreeItemContentProvider provider = provider(object);
            // The provider's parent wins. Without one, a model object climbs to its container, or
            // to its resource when it is a top-level object, and a resource climbs to its resource
            // set.
            Object parent = provider == null ? null : provider.getParent(object);
            if (parent == null && object instanceof EObject) {
                EObject eObject = (EObject) object;
                parent = eObject.eContainer() != null ? eObject.eContainer() : eObject.eResource();
            } else if (parent == null && object instanceof Resource) {
                parent = ((Resource) object).getResourceSet();
            }
            return parent;
        }

        @Override
        public Object[] getPath(Object target) {
            LinkedList<Object> path = new LinkedList<Object>();
            // Walks up from the target, putting each node in front, until it meets the root by
            // identity. For example, with root resource set R, resource r, object a in r and
            // object b in a, getPath(b) builds [b], [a, b], [r, a, b], [R, r, a, b] and returns
            // that. Reaching a null parent first gives null, since the target is not below the
            // root.
            for (Object node = target; node != null; node = parentOf(node)) {
                path.addFirst(node);
                if (node == root) {
                    return path.toArray();
                }
                // Bounds the walk, so a parent chain that never reaches the root or null ends with
                // null after more than 10000 nodes.
                if (path.size() > 10000) {
                    break;
                }
            }
            return null;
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
            // A node with no children shows as a leaf, so each call works out the children once
            // more.
            return getChildCount(node) == 0;
        }

        @Override
        public void valueForPathChanged(TreePath path, Object newValue) {
        }

        @Override
        public int getIndexOfChild(Object parent, Object child) {
            // Uses equals on the fresh child list; gives -1 for a null parent or child, or for a
            // child that is not found.
            return parent == null || child == null ? -1 : children(parent).indexOf(child);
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
            // With no root there is nothing to reload.
            if (root == null) {
                return;
            }
            // Each notification, whatever changed, is reported as a structure change of the whole
            // tree from the root, so listening trees reload everything below it.
            TreeModelEvent event = new TreeModelEvent(this, new Object[] { root });
            for (TreeModelListener listener : listeners.getListeners(TreeModelListener.class)) {
                listener.treeStructureChanged(event);
            }
        }
    }
}
