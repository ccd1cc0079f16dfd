package app.menu.handlers;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

import net.dalvavo.emf.edit.provider.swing.AdapterTreeModel;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.AdapterFactoryItemDelegator;

/**
 * Builds Swing trees of model elements: the tree's model is an {@link AdapterTreeModel} over the
 * adapter factory from the root, and its labels come from {@link #createLabelProvider(JComponent)}.
 * Subclasses give their own labels.
 *
 * @param <B> the type of the builder, which the setters return
 */
public class TreeBuilder<B extends TreeBuilder<?>> {
    protected final EditingDomain editingDomain;
    private AdapterFactory adapterFactory;
    private Object root;

    protected TreeBuilder(EditingDomain domain) {
        this.editingDomain = domain;
    }

    public static TreeBuilder<?> create(EditingDomain domain) {
        return new TreeBuilder<>(domain);
    }

    @SuppressWarnings("unchecked")
    private B self() {
        return (B) this;
    }

    public B adapterFactory(AdapterFactory factory) {
        this.adapterFactory = factory;
        return self();
    }

    public B root(Object element) {
        this.root = element;
        return self();
    }

    /** The adapter factory set, or the one of the editing domain. */
    public AdapterFactory getAdapterFactory() {
        return adapterFactory != null ? adapterFactory : AdapterFactories.getAdapterFactory(editingDomain);
    }

    public JTree build() {
        AdapterTreeModel model = new AdapterTreeModel(getAdapterFactory(), root);
        JTree tree = new JTree(model);
        Object labels = createLabelProvider(tree);
        if (labels instanceof TreeCellRenderer) {
            tree.setCellRenderer((TreeCellRenderer) labels);
        }
        return tree;
    }

    /**
     * Makes what labels the tree's items, and returns it; by default a renderer that shows the
     * text the item providers give.
     */
    protected Object createLabelProvider(JComponent treeOrTable) {
        AdapterFactoryItemDelegator delegator = new AdapterFactoryItemDelegator(getAdapterFactory());
        return new DefaultTreeCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
                    boolean expanded, boolean leaf, int row, boolean focus) {
                return super.getTreeCellRendererComponent(tree, delegator.getText(value), selected, expanded, leaf,
                        row, focus);
            }
        };
    }

    /** Takes the model off a built tree, so the tree no longer holds the model elements. */
    public static void dispose(JTree tree) {
        tree.setModel(null);
    }
}
