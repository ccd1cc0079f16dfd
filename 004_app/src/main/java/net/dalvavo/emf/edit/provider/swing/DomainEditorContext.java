/*
 * Holds the editing domain and adapter factory given at construction and hands both back unchanged
 * until dispose clears them; after that both getters return null.
 */
package net.dalvavo.emf.edit.provider.swing;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * The context of editors that change the model of an editing domain.
 */
public class DomainEditorContext implements EditorContext {

	private EditingDomain editingDomain;

	private AdapterFactory adapterFactory;

	public DomainEditorContext(EditingDomain editingDomain, AdapterFactory adapterFactory) {
		this.editingDomain = editingDomain;
		this.adapterFactory = adapterFactory;
	}

	@Override
	public EditingDomain getEditingDomain() {
		return editingDomain;
	}

	@Override
	public AdapterFactory getAdapterFactory() {
		return adapterFactory;
	}

	@Override
	public void dispose() {
		// Both fields are nulled, so a context used after dispose gives no domain or factory
		// rather than stale ones.
		editingDomain = null;
		adapterFactory = null;
	}
}
