package net.dalvavo.emf.edit.provider.swing;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.provider.AdapterFactoryItemDelegator;

/**
 * Hands the questions of an editor about an object, its label and its properties, to the item
 * provider the adapter factory gives for it. Once disposed it lets go of the adapter factory.
 */
public class ItemDelegator extends AdapterFactoryItemDelegator implements app.ui.PropertySourceProvider {

	public ItemDelegator(AdapterFactory adapterFactory) {
		super(adapterFactory);
	}

	/** Lets go of the adapter factory, which stays with whoever made it. */
	public void dispose() {
		adapterFactory = null;
	}

	/**
	 * The properties of the object as its item property source describes them; null when the
	 * adapter factory gives the object none.
	 */
	@Override
	public app.ui.PropertySource getPropertySource(Object object) {
		Object source = adapterFactory == null || object == null ? null
				: adapterFactory.adapt(object, org.eclipse.emf.edit.provider.IItemPropertySource.class);
		return source instanceof org.eclipse.emf.edit.provider.IItemPropertySource
				? new ItemPropertySource(object, (org.eclipse.emf.edit.provider.IItemPropertySource) source) : null;
	}
}
