package net.dalvavo.emf.edit.provider.swing;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.domain.EditingDomain;

import app.menu.handlers.AdapterFactories;
import net.dalvavo.golf.widget.WidgetLabelProvider;

/**
 * Builds a view of the model of an editing domain, whose items are labelled by a label provider
 * made for the view's component. Subclasses choose the label provider.
 *
 * @param <Builder> the type of the builder itself, returned by its chained methods
 */
public class ViewBuilder<Builder extends ViewBuilder<?>> {

	protected final EditingDomain editingDomain;

	protected ViewBuilder(EditingDomain editingDomain) {
		this.editingDomain = editingDomain;
	}

	/** The adapter factory of the domain, whose item providers give the items of the view. */
	protected AdapterFactory getAdapterFactory() {
		return AdapterFactories.getAdapterFactory(editingDomain);
	}

	/**
	 * The label provider of the view's component: by default the labels the item providers give.
	 */
	protected WidgetLabelProvider createLabelProvider(JComponent treeOrTable) {
		return new ItemLabelProvider(getAdapterFactory(), null);
	}

	/**
	 * Makes the tree show its items by the label provider made for it.
	 */
	public JTree decorate(JTree tree) {
		WidgetLabelProvider labels = createLabelProvider(tree);
		tree.setCellRenderer(new DefaultTreeCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getTreeCellRendererComponent(JTree t, Object value, boolean selected, boolean expanded,
					boolean leaf, int row, boolean hasFocus) {
				Object item = value instanceof javax.swing.tree.DefaultMutableTreeNode
						? ((javax.swing.tree.DefaultMutableTreeNode) value).getUserObject() : value;
				super.getTreeCellRendererComponent(t, labels.getText(item), selected, expanded, leaf, row, hasFocus);
				if (labels instanceof app.ui.LabelProvider) {
					setIcon(((app.ui.LabelProvider) labels).getImage(item));
				}
				return this;
			}
		});
		return tree;
	}
}
