package net.dalvavo.emf.edit.provider.swing;

import java.awt.Image;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import app.SwingProvider;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.provider.ComposedImage;
import org.eclipse.emf.edit.provider.IItemLabelProvider;

/**
 * The labels and icons of model objects for Swing, as the item providers of an adapter factory
 * give them.
 */
public class SwingItemProvider implements SwingProvider {

	private AdapterFactory adapterFactory;

	public SwingItemProvider(AdapterFactory adapterFactory) {
		this.adapterFactory = adapterFactory;
	}

	/**
	 * The object's label, or its string form when it has no label provider.
	 */
	public String getText(Object object) {
		IItemLabelProvider provider = labelProvider(object);
		if (provider != null) {
			return provider.getText(object);
		}
		return object == null ? "" : String.valueOf(object);
	}

	/**
	 * The object's icon, or null when its label provider gives none that Swing can show.
	 */
	public Icon getIcon(Object object) {
		IItemLabelProvider provider = labelProvider(object);
		Object image = provider == null ? null : provider.getImage(object);
		if (image instanceof ComposedImage && !((ComposedImage) image).getImages().isEmpty()) {
			image = ((ComposedImage) image).getImages().get(0);
		}
		if (image instanceof URL) {
			return new ImageIcon((URL) image);
		}
		if (image instanceof Image) {
			return new ImageIcon((Image) image);
		}
		if (image instanceof Icon) {
			return (Icon) image;
		}
		return null;
	}

	private IItemLabelProvider labelProvider(Object object) {
		if (adapterFactory == null || object == null) {
			return null;
		}
		return (IItemLabelProvider) adapterFactory.adapt(object, IItemLabelProvider.class);
	}

	/**
	 * Lets go of the adapter factory, which stays with whoever made it; labels are then the
	 * objects' string forms.
	 */
	@Override
	public void dispose() {
		adapterFactory = null;
	}
}
