package net.dalvavo.emf.edit.provider.swing;

import java.util.function.Function;

import app.ColumnProvider;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.provider.IItemLabelProvider;

/**
 * The cells of a table column: the text of each row's object, made by a label function or, without
 * one, by the object's label provider from an adapter factory.
 */
final class ItemColumnProvider implements ColumnProvider {

	private AdapterFactory adapterFactory;

	private final Function<Object, String> labels;

	ItemColumnProvider(AdapterFactory adapterFactory, Function<Object, String> labels) {
		this.adapterFactory = adapterFactory;
		this.labels = labels;
	}

	/**
	 * The text of the cell of the object; empty for null.
	 */
	String getText(Object object) {
		if (object == null) {
			return "";
		}
		if (labels != null) {
			String text = labels.apply(object);
			return text == null ? "" : text;
		}
		IItemLabelProvider provider = adapterFactory == null ? null
				: (IItemLabelProvider) adapterFactory.adapt(object, IItemLabelProvider.class);
		return provider != null ? provider.getText(object) : String.valueOf(object);
	}

	/**
	 * Lets go of the adapter factory, which stays with whoever made it.
	 */
	@Override
	public void dispose() {
		adapterFactory = null;
	}
}
