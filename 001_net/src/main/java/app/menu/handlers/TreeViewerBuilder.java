package app.menu.handlers;


import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

import net.dalvavo.emf.edit.provider.swing.SwingTreeBuilder;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.domain.EditingDomain;

import app.ui.LabelProvider;

/**
 * Builds a tree of model items whose content and labels a {@link TreeItemProvider} gives. The
 * adapter factory is that of the editing domain unless another one is given.
 */
public class TreeViewerBuilder<Builder extends TreeViewerBuilder<Builder>> extends SwingTreeBuilder {

    private AdapterFactory adapterFactory;

    protected TreeViewerBuilder(EditingDomain domain) {
        super(domain);
    }

    /** Uses the given adapter factory instead of the domain's. */
    @SuppressWarnings("unchecked")
    public Builder withAdapterFactory(AdapterFactory adapterFactory) {
        this.adapterFactory = adapterFactory;
        return (Builder) this;
    }

    @Override
    protected AdapterFactory getAdapterFactory() {
        return adapterFactory != null ? adapterFactory : super.getAdapterFactory();
    }

    /** Shows the top items in the tree through a {@link TreeItemProvider} and its renderer. */
    @Override
    public JTree decorateTree(JTree tree) {
        super.decorateTree(tree);
        tree.setCellRenderer(createCellRenderer(tree));
        return tree;
    }

    /** Draws the items by the labels of the tree's item provider. */
    protected TreeCellRenderer createCellRenderer(JTree tree) {
        return new TreeItemRenderer(itemProviderOf(tree));
    }

    /** A new tree with the items. */
    public JTree buildTree() {
        return build();
    }

    /** The item provider that gives the content and labels of a tree this builder made, else null. */
    protected static LabelProvider itemProviderOf(JComponent component) {
        if (component instanceof JTree && ((JTree) component).getModel() instanceof TreeItemProvider) {
            return (TreeItemProvider) ((JTree) component).getModel();
        }
        return null;
    }
}
