/*
 * Builds Swing trees over a model comparison. Each EObject added to the tree is replaced by its
 * Match from the comparison when one exists. On first use the builder wraps the base adapter
 * factory in a MatchAdapterFactory and registers that base factory in the shared per-viewer-type
 * map. The viewer type also picks the tree component. The recursive Builder parameter lets chained
 * calls return the concrete builder type.
 */
package app.menu.handlers;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.TreeCellRenderer;

import net.dalvavo.emf.edit.provider.swing.SwingTreeBuilder;
import net.dalvavo.emf.edit.provider.swing.TransactionalCellRenderer;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.compare.Comparison;
import org.eclipse.emf.compare.Match;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.DecoratorAdapterFactory;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

public class MatchTreeViewerBuilder<Builder extends MatchTreeViewerBuilder<Builder>> extends TreeViewerBuilder<Builder> {
    /**
     * Created lazily by getAdapterFactory; later calls return this same instance.
     */
    protected MatchAdapterFactory cachedAdapterFactory;
    protected ViewerType viewerType;
    protected Map<ViewerType, AdapterFactory> adapterFactories;
    protected Comparison comparison;

    protected MatchTreeViewerBuilder(EditingDomain domain, Map<ViewerType, AdapterFactory> adapterFactories, Comparison comparison,
            ViewerType viewerType) {
        super(domain);
        this.adapterFactories = adapterFactories;
        this.comparison = comparison;
        // EDITABLE selects the tooltip-aware tree.
        this.viewerType = viewerType;
    }

    public static MatchTreeViewerBuilder<?> create(EditingDomain domain,
            Map<ViewerType, AdapterFactory> adapterFactories, Comparison comparison, ViewerType viewerType) {
        return new MatchTreeViewerBuilder<>(domain, adapterFactories, comparison, viewerType);
    }

    /**
     * The factory is fetched before uninstall so it is still at hand to dispose afterwards.
     * Factories that are not DecoratorAdapterFactory instances are left alone.
     */
    public static void disposeTree(JTree tree) {
        AdapterFactory adapterFactory = SwingTreeBuilder.adapterFactoryOf(tree);
        SwingTreeBuilder.uninstall(tree);
        if (adapterFactory instanceof DecoratorAdapterFactory) {
            ((DecoratorAdapterFactory) adapterFactory).dispose();
        }
    }

    @Override
    public JTree decorateTree(JTree tree) {
        return super.decorateTree(tree);
    }

    @SuppressWarnings("unchecked")
    public Builder initialize() {
        getAdapterFactory();
        return (Builder) this;
    }

    @SuppressWarnings("unchecked")
    public Builder addElement(Object element) {
        if (element instanceof EObject) {
            Match match = comparison.getMatch((EObject) element);

            if (match != null) {
                return (Builder) super.wrapObject(match);
            }
        }
        return (Builder) super.wrapObject(element);
    }

    @Override
    protected JTree createTreeComponent() {
        if (viewerType == ViewerType.EDITABLE) {
            return new ToolTipTree();
        }

        return super.createTreeComponent();
    }

    @Override
    protected AdapterFactory getAdapterFactory() {
        // On the first call the base factory is obtained and stored in the shared map under
        // viewerType, replacing any earlier entry for that type, and then wrapped. Later calls
        // skip this block.
        if (cachedAdapterFactory == null) {
            AdapterFactory baseFactory = super.getAdapterFactory();
            adapterFactories.put(viewerType, baseFactory);
            cachedAdapterFactory = new MatchAdapterFactory(baseFactory, adapterFactories, comparison, viewerType);
        }
        return cachedAdapterFactory;
    }

    protected TreeCellRenderer createCellRenderer(JTree tree) {
        // The tree's item provider must be a TreeItemProvider. A transactional editing domain gets
        // a transactional renderer, and any other domain gets a plain TreeItemRenderer.
        TreeItemProvider contentProvider = (TreeItemProvider) itemProviderOf((JComponent) tree);
        if (this.domain instanceof TransactionalEditingDomain) {
            TransactionalEditingDomain editingDomain = (TransactionalEditingDomain) this.domain;
            return new TransactionalCellRenderer(editingDomain, contentProvider) {
                private static final long serialVersionUID = -236941423823439508L;

                @Override
                public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                        boolean leaf, int row, boolean hasFocus) {
                    // The superclass call configures this renderer for the cell. Returning this
                    // makes the renderer itself the component that paints the cell.
                    super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

                    return this;
                }
            };
        } else {
            return new TreeItemRenderer(contentProvider);
        }
    }

    @Override
    public SwingTreeBuilder wrapObject(Object element) {
        return addElement(element);
    }

    public JComponent decorateComponent(JComponent diagramTree) {
        return decorateTree((JTree) diagramTree);
    }

    static class ToolTipTree extends JTree {
        private static final long serialVersionUID = 1L;

        public ToolTipTree() {
            ToolTipManager.sharedInstance().registerComponent(this);
        }

        @Override
        public String getToolTipText(MouseEvent event) {
            // The cell editor's tooltip wins when the editor is a ToolTipCellEditor and returns
            // non-null text; otherwise the tree's normal tooltip is used.
            if (getCellEditor() instanceof ToolTipCellEditor) {
                ToolTipCellEditor cellEditor = (ToolTipCellEditor) getCellEditor();
                String string = cellEditor.getToolTipText(event);
                if (string != null) {
                    return string;
                }
            }

            return super.getToolTipText(event);
        }

    }
}
