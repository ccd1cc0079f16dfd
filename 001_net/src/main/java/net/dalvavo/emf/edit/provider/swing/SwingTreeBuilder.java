package net.dalvavo.emf.edit.provider.swing;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.domain.EditingDomain;

import app.menu.handlers.AdapterFactories;
import app.menu.handlers.TreeItemProvider;

/**
 * Builds a Swing tree of the model of an editing domain: the wrapped objects are the top items,
 * under a hidden root, and the tree item providers of the adapter factory give their children.
 * The tree keeps the adapter factory until it is uninstalled.
 */
public class SwingTreeBuilder {

	private static final String FACTORY_KEY = SwingTreeBuilder.class.getName() + ".adapterFactory";

	protected final EditingDomain domain;

	private final List<Object> elements = new ArrayList<>();

	protected SwingTreeBuilder(EditingDomain domain) {
		this.domain = domain;
	}

	/** Adds the object as a top item of the tree. */
	public SwingTreeBuilder wrapObject(Object element) {
		elements.add(element);
		return this;
	}

	/** The adapter factory whose item providers give the children; that of the domain. */
	protected AdapterFactory getAdapterFactory() {
		return AdapterFactories.getAdapterFactory(domain);
	}

	/** The tree component the items are shown in. */
	protected JTree createTreeComponent() {
		return new JTree();
	}

	/**
	 * Shows the top items and their children in the tree, with a hidden root.
	 */
	public JTree decorateTree(JTree tree) {
		AdapterFactory adapterFactory = getAdapterFactory();
		tree.setModel(new TreeItemProvider(adapterFactory, elements));
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.putClientProperty(FACTORY_KEY, adapterFactory);
		return tree;
	}

	/** A new tree with the items. */
	public JTree build() {
		return decorateTree(createTreeComponent());
	}

	/** The adapter factory of a tree this builder made; null for any other tree. */
	public static AdapterFactory adapterFactoryOf(JTree tree) {
		Object factory = tree == null ? null : tree.getClientProperty(FACTORY_KEY);
		return factory instanceof AdapterFactory ? (AdapterFactory) factory : null;
	}

	/** Takes a tree this builder made off its items; it is left empty. */
	public static void uninstall(JTree tree) {
		if (tree == null || tree.getClientProperty(FACTORY_KEY) == null) {
			return;
		}
		tree.putClientProperty(FACTORY_KEY, null);
		tree.setModel(new DefaultTreeModel(null));
	}
}
