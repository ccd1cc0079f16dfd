package net.dalvavo.emf.edit.provider.swing;

import javax.swing.Icon;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.provider.IItemLabelProvider;

import app.ui.LabelProvider;
import common.IconLibrary;

/**
 * The labels of the items of a view that starts at a root element, as the item providers of an
 * adapter factory give them.
 */
public class AdapterItemFactory implements LabelProvider {

	private final AdapterFactory adapterFactory;

	private final Object root;

	public AdapterItemFactory(AdapterFactory adapterFactory, Object root) {
		this.adapterFactory = adapterFactory;
		this.root = root;
	}

	/** The element the view starts at. */
	public Object getRoot() {
		return root;
	}

	@Override
	public String getText(Object element) {
		if (element == null) {
			return "";
		}
		IItemLabelProvider provider = (IItemLabelProvider) adapterFactory.adapt(element, IItemLabelProvider.class);
		String text = provider != null ? provider.getText(element) : element.toString();
		return text == null ? "" : text;
	}

	@Override
	public Icon getImage(Object element) {
		IItemLabelProvider provider = element == null ? null
				: (IItemLabelProvider) adapterFactory.adapt(element, IItemLabelProvider.class);
		return provider == null ? null : IconLibrary.shared.getIcon(provider.getImage(element));
	}
}
