package net.dalvavo.emf.edit.provider.swing;

import javax.swing.JTree;

import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Builds a tree of the model of an editing domain.
 *
 * @param <Builder> the type of the builder itself, returned by its chained methods
 */
public class TreeViewBuilder<Builder extends TreeViewBuilder<?>> extends ViewBuilder<Builder> {

	public TreeViewBuilder(EditingDomain editingDomain) {
		super(editingDomain);
	}

	/** A new tree, its items labelled by the label provider made for it. */
	public JTree build() {
		return decorate(new JTree());
	}
}
