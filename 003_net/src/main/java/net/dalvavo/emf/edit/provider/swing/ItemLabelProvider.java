package net.dalvavo.emf.edit.provider.swing;

import java.awt.Color;
import java.awt.Font;

import javax.swing.Icon;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.provider.IItemLabelProvider;
import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.IItemPropertySource;

import app.ui.LabelProvider;
import common.IconLibrary;

/**
 * The labels the item providers of an adapter factory give. A key chooses the label: the text of
 * the item property of that ID when the element has one, otherwise the item's own label. The
 * font and colours are those the labels are shown with.
 */
public class ItemLabelProvider implements LabelProvider {

	private AdapterFactory adapterFactory;

	private final Object key;

	private Font font;

	private Color foreground;

	private Color background;

	public ItemLabelProvider(AdapterFactory adapterFactory, Object key) {
		this.adapterFactory = adapterFactory;
		this.key = key;
	}

	public Object getKey() {
		return key;
	}

	@Override
	public String getText(Object element) {
		if (element == null) {
			return "";
		}
		IItemPropertyDescriptor descriptor = findDescriptor(element);
		if (descriptor != null) {
			String text = descriptor.getLabelProvider(element).getText(descriptor.getPropertyValue(element));
			return text == null ? "" : text;
		}
		IItemLabelProvider provider = adapterFactory == null ? null
				: (IItemLabelProvider) adapterFactory.adapt(element, IItemLabelProvider.class);
		String text = provider != null ? provider.getText(element) : String.valueOf(element);
		return text == null ? "" : text;
	}

	@Override
	public Icon getImage(Object element) {
		if (element == null || adapterFactory == null) {
			return null;
		}
		IItemLabelProvider provider = (IItemLabelProvider) adapterFactory.adapt(element, IItemLabelProvider.class);
		return provider == null ? null : IconLibrary.shared.getIcon(provider.getImage(element));
	}

	private IItemPropertyDescriptor findDescriptor(Object element) {
		if (key == null || adapterFactory == null) {
			return null;
		}
		IItemPropertySource source = (IItemPropertySource) adapterFactory.adapt(element, IItemPropertySource.class);
		if (source == null) {
			return null;
		}
		for (IItemPropertyDescriptor descriptor : source.getPropertyDescriptors(element)) {
			if (key.equals(descriptor.getId(element))) {
				return descriptor;
			}
		}
		return null;
	}

	/** Lets go of the adapter factory, which stays with whoever made it; the labels are empty after. */
	public void dispose() {
		adapterFactory = null;
	}

	public AdapterFactory getAdapterFactory() {
		return adapterFactory;
	}

	public Font getFont() {
		return font;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public Color getForeground() {
		return foreground;
	}

	public void setForeground(Color foreground) {
		this.foreground = foreground;
	}

	public Color getBackground() {
		return background;
	}

	public void setBackground(Color background) {
		this.background = background;
	}
}
