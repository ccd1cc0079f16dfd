package net.dalvavo.emf.edit.provider.swing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.provider.ITreeItemContentProvider;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

import support.TransactionHelper;

/**
 * The content of a view of the model of an editing domain: the children the item providers give
 * for the view's input, read inside an exclusive transaction of the domain.
 */
public class EditingDomainContentProvider extends ContentProviderBase {

	protected final TransactionalEditingDomain editingDomain;

	private Object input;

	public EditingDomainContentProvider(TransactionalEditingDomain editingDomain, AdapterFactory adapterFactory) {
		super(adapterFactory);
		this.editingDomain = editingDomain;
	}

	/** The input the viewer shows now, or null. */
	public Object getInput() {
		return input;
	}

	/**
	 * The viewer shows another input.
	 */
	public void inputChanged(Viewer source, Object oldInput, Object newInput) {
		this.input = newInput;
	}

	/**
	 * The items to show for the object: the children its tree item provider gives.
	 */
	public Collection<?> getItems(Object object) {
		return TransactionHelper.call(editingDomain, () -> {
			ITreeItemContentProvider provider = object == null || adapterFactory == null ? null
					: (ITreeItemContentProvider) adapterFactory.adapt(object, ITreeItemContentProvider.class);
			return provider == null ? Collections.emptyList() : new ArrayList<>(provider.getChildren(object));
		});
	}

	@Override
	public Collection<?> getElements(Object input) {
		return getItems(input);
	}
}
