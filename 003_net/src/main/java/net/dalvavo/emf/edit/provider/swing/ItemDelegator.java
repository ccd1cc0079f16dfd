package net.dalvavo.emf.edit.provider.swing;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.provider.AdapterFactoryItemDelegator;

/**
 * Hands the questions of an editor about an object, its label and its properties, to the item
 * provider the adapter factory gives for it. Once disposed it lets go of the adapter factory.
 */
public class ItemDelegator extends AdapterFactoryItemDelegator {

	public ItemDelegator(AdapterFactory adapterFactory) {
		super(adapterFactory);
	}

	/** Lets go of the adapter factory, which stays with whoever made it. */
	public void dispose() {
		adapterFactory = null;
	}
}
