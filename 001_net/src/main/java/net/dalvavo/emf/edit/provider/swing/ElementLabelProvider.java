package net.dalvavo.emf.edit.provider.swing;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.provider.IItemLabelProvider;

import app.ColumnProvider;

/**
 * The cells of a column that shows model elements: the label each element's item provider gives.
 */
public class ElementLabelProvider implements ColumnProvider {

	private AdapterFactory adapterFactory;

	public ElementLabelProvider(AdapterFactory adapterFactory) {
		this.adapterFactory = adapterFactory;
	}

	/** The label of the element; the empty string for null. */
	public String getText(Object element) {
		if (element == null) {
			return "";
		}
		IItemLabelProvider provider = adapterFactory == null ? null
				: (IItemLabelProvider) adapterFactory.adapt(element, IItemLabelProvider.class);
		String text = provider != null ? provider.getText(element) : element.toString();
		return text == null ? "" : text;
	}

	@Override
	public void dispose() {
		adapterFactory = null;
	}
}
