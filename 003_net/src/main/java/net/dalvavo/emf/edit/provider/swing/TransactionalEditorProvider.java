package net.dalvavo.emf.edit.provider.swing;

import java.awt.Component;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

import app.ui.EditorContent;
import support.TransactionHelper;

/**
 * Gives the editors of the properties of objects of a transactional domain; the editors are made
 * inside an exclusive transaction of the domain.
 */
public class TransactionalEditorProvider implements EditorProvider {

	private final TransactionalEditingDomain domain;

	private AdapterFactory adapterFactory;

	private PropertyEditorFactory.EditorCreator creator = PropertyEditorFactory.EditorCreator.DEFAULT;

	private Component panel;

	private Object object;

	private Object feature;

	public TransactionalEditorProvider(TransactionalEditingDomain domain, AdapterFactory adapterFactory) {
		this.domain = domain;
		this.adapterFactory = adapterFactory;
	}

	public AdapterFactory getAdapterFactory() {
		return adapterFactory;
	}

	@Override
	public void setEditorCreator(PropertyEditorFactory.EditorCreator creator) {
		this.creator = creator == null ? PropertyEditorFactory.EditorCreator.DEFAULT : creator;
	}

	@Override
	public void attach(Component panel, Object object, Object feature) {
		this.panel = panel;
		this.object = object;
		this.feature = feature;
	}

	/** The panel the provider is attached to, or null. */
	public Component getPanel() {
		return panel;
	}

	/** The object the provider was attached for, or null for whatever the panel shows. */
	public Object getObject() {
		return object;
	}

	/** The feature the provider was attached for, or null for all of them. */
	public Object getFeature() {
		return feature;
	}

	@Override
	public EditorContent createEditor(Object object, IItemPropertyDescriptor descriptor) {
		return TransactionHelper.call(domain, () -> creator.createEditor(object, descriptor));
	}

	@Override
	public void dispose() {
		panel = null;
		object = null;
		feature = null;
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
