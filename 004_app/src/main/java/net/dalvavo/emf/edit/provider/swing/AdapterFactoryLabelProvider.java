package net.dalvavo.emf.edit.provider.swing;

import org.eclipse.emf.common.notify.AdapterFactory;

import app.LabelFormat;

/**
 * The labels the item providers of an adapter factory give, in a format.
 */
public class AdapterFactoryLabelProvider extends AdapterItemFactory {

	private final LabelFormat format;

	public AdapterFactoryLabelProvider(AdapterFactory adapterFactory, LabelFormat format) {
		super(adapterFactory, null);
		this.format = format;
	}

	public LabelFormat getFormat() {
		return format;
	}
}
