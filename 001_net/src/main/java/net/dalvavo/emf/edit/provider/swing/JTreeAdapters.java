package net.dalvavo.emf.edit.provider.swing;

import javax.swing.JTree;

import org.eclipse.emf.common.notify.AdapterFactory;

/**
 * What the trees of model views are bound to.
 */
public final class JTreeAdapters {

	private JTreeAdapters() {
	}

	/** @see SwingTreeBuilder#adapterFactoryOf(JTree) */
	public static AdapterFactory getAdapterFactory(JTree tree) {
		return SwingTreeBuilder.adapterFactoryOf(tree);
	}
}
