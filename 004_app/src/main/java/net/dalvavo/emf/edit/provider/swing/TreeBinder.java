package net.dalvavo.emf.edit.provider.swing;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.ComposedAdapterFactory;
import org.eclipse.emf.edit.provider.resource.ResourceItemProviderAdapterFactory;

/**
 * Shows a resource set in a Swing tree through the item providers of an editing domain.
 * <p>
 * {@code TreeBinder.forDomain(domain).resourceSet(set).defaultIcon(icon).install(tree)} binds the
 * tree; {@link #release(JTree)} unbinds it again.
 */
public final class TreeBinder {

	private static final String MODEL_KEY = TreeBinder.class.getName();

	private final EditingDomain domain;

	private ResourceSet resourceSet;

	private Icon defaultIcon;

	private TreeBinder(EditingDomain domain) {
		this.domain = domain;
	}

	public static TreeBinder forDomain(EditingDomain domain) {
		return new TreeBinder(domain);
	}

	/**
	 * The resource set to show; without one the domain's resource set is shown.
	 */
	public TreeBinder resourceSet(ResourceSet resourceSet) {
		this.resourceSet = resourceSet;
		return this;
	}

	/**
	 * The icon of nodes whose item provider gives none.
	 */
	public TreeBinder defaultIcon(Icon icon) {
		this.defaultIcon = icon;
		return this;
	}

	/**
	 * Shows the resource set in the tree, with the labels and icons of the item providers.
	 */
	public void install(JTree tree) {
		release(tree);
		AdapterFactory adapterFactory = domain instanceof AdapterFactoryEditingDomain
				? ((AdapterFactoryEditingDomain) domain).getAdapterFactory()
				: new ComposedAdapterFactory(ComposedAdapterFactory.Descriptor.Registry.INSTANCE);
		ItemTreeModel model = new ItemTreeModel(adapterFactory,
				resourceSet != null ? resourceSet : domain.getResourceSet());
		SwingItemProvider labels = new SwingItemProvider(adapterFactory);
		// the resource set and its resources are labelled by EMF's resource item providers
		SwingItemProvider resourceLabels = new SwingItemProvider(new ResourceItemProviderAdapterFactory());
		tree.setModel(model);
		tree.putClientProperty(MODEL_KEY, model);
		tree.setCellRenderer(new DefaultTreeCellRenderer() {

			private static final long serialVersionUID = 1L;

			@Override
			public Component getTreeCellRendererComponent(JTree t, Object value, boolean selected,
					boolean expanded, boolean leaf, int row, boolean hasFocus) {
				super.getTreeCellRendererComponent(t, value, selected, expanded, leaf, row, hasFocus);
				setText((value instanceof Resource || value instanceof ResourceSet ? resourceLabels : labels).getText(value));
				Icon icon = labels.getIcon(value);
				setIcon(icon != null ? icon : defaultIcon);
				return this;
			}
		});
	}

	/**
	 * Unbinds a tree bound by {@link #install(JTree)}: it stops following the model and is left
	 * empty. A null tree or one that is not bound is left as it is.
	 */
	public static void release(JTree tree) {
		if (tree == null) {
			return;
		}
		Object model = tree.getClientProperty(MODEL_KEY);
		if (model instanceof ItemTreeModel) {
			((ItemTreeModel) model).dispose();
			tree.putClientProperty(MODEL_KEY, null);
			TreeModel empty = new DefaultTreeModel(null);
			tree.setModel(empty);
		}
	}
}
