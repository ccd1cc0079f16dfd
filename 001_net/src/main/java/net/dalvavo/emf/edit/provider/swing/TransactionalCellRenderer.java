package net.dalvavo.emf.edit.provider.swing;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.eclipse.emf.transaction.TransactionalEditingDomain;

import app.ui.LabelProvider;
import support.TransactionHelper;

/**
 * Shows the items of a tree of a model by the text and icon of a label provider, read inside an
 * exclusive transaction of the domain so the model does not change while a cell is drawn.
 */
public class TransactionalCellRenderer extends DefaultTreeCellRenderer {

	private static final long serialVersionUID = 1L;

	private final transient TransactionalEditingDomain domain;

	private final transient LabelProvider labelProvider;

	public TransactionalCellRenderer(TransactionalEditingDomain domain, LabelProvider labelProvider) {
		this.domain = domain;
		this.labelProvider = labelProvider;
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		Object[] label = TransactionHelper.call(domain,
				() -> new Object[] { labelProvider.getText(value), labelProvider.getImage(value) });
		super.getTreeCellRendererComponent(tree, label[0], selected, expanded, leaf, row, hasFocus);
		if (label[1] != null) {
			setIcon((Icon) label[1]);
		}
		return this;
	}
}
