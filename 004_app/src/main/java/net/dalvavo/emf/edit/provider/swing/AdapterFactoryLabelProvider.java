package net.dalvavo.emf.edit.provider.swing;

import javax.swing.Icon;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.provider.IItemLabelProvider;

import app.LabelFormat;
import app.ui.LabelProvider;
import common.IconLibrary;

/**
 * The labels the item providers of an adapter factory give, in a format.
 */
public class AdapterFactoryLabelProvider implements LabelProvider {

	private final AdapterFactory adapterFactory;

	private final LabelFormat format;

	public AdapterFactoryLabelProvider(AdapterFactory adapterFactory, LabelFormat format) {
		this.adapterFactory = adapterFactory;
		this.format = format;
	}

	public LabelFormat getFormat() {
		return format;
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
