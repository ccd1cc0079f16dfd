package net.dalvavo.emf.edit.provider.swing;

import java.util.List;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

import support.TransactionHelper;

/**
 * An item delegator that reads the labels and properties of objects inside an exclusive
 * transaction of the domain, so the model does not change while they are read.
 */
public class TransactionalItemDelegator extends ItemDelegator {

	private final TransactionalEditingDomain domain;

	public TransactionalItemDelegator(TransactionalEditingDomain domain, AdapterFactory adapterFactory) {
		super(adapterFactory);
		this.domain = domain;
	}

	@Override
	public String getText(Object object) {
		return TransactionHelper.call(domain, () -> super.getText(object));
	}

	@Override
	public Object getImage(Object object) {
		return TransactionHelper.call(domain, () -> super.getImage(object));
	}

	@Override
	public List<IItemPropertyDescriptor> getPropertyDescriptors(Object object) {
		return TransactionHelper.call(domain, () -> super.getPropertyDescriptors(object));
	}

	@Override
	public Object getEditableValue(Object object) {
		return TransactionHelper.call(domain, () -> super.getEditableValue(object));
	}
}
